package com.talvezo.vioozersdk.models;

import java.io.Serializable;

/** A button of an HTML push: its text, and the url it opens (none: it closes the message). */
public class TalvezoButtonNotification implements Serializable {

    private String text;

    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
