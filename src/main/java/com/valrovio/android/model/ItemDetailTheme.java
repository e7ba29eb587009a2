/*
 * A data holder that no code here ever sets. Its fields are read through getters only.
 */
package com.valrovio.android.model;

/**
 * One post of an RSS channel's feed.
 */
public class ItemDetailTheme {

    private int id;

    private String title;

    private String url;

    private String publisher;

    /**
     * The publication time is kept as the text it arrived in, not parsed into a date.
     */
    private String publishedAt;

    private String excerpt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getExcerpt() {
        return excerpt;
    }
}
