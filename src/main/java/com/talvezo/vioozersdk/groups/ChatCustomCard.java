package com.talvezo.vioozersdk.groups;

/** A question and its answer, as one chat card shows them. */
public class ChatCustomCard implements java.io.Serializable {

    public String question;

    public String answer;

    public ChatCustomCard(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
