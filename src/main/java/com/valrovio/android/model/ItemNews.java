package com.valrovio.android.model;

import java.io.Serializable;

/**
 * One element of the news list. Serializable, since it travels to the detail screen in an Intent.
 */
public class ItemNews implements Serializable {

    private int id;

    private String title;

    private ItemCategory category;

    private String publishedAt;

    private ItemImage images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ItemCategory getCategory() {
        return category;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public ItemImage getImages() {
        return images;
    }
}
