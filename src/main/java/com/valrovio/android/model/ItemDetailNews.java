package com.valrovio.android.model;

/**
 * The whole post: the list fields plus the texts and the action.
 */
public class ItemDetailNews extends ItemNews {

    private String excerpt;

    private String content;

    private String actionText;

    private String actionUrl;

    public String getExcerpt() {
        return excerpt;
    }

    public String getContent() {
        return content;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
