/*
 * Pairs a user id and a question id in two public mutable fields that the constructor sets
 * together.
 */
package com.talvezo.vioozersdk.models;

public class TalvezoUserAndQuestion {

    public String userId;
    public String questionId;

    public TalvezoUserAndQuestion(String userId, String questionId) {
        this.userId = userId;
        this.questionId = questionId;
    }

}
