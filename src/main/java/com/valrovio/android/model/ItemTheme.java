/*
 * No code here sets the fields; they are only read through the getters.
 */
package com.valrovio.android.model;

/**
 * One RSS channel.
 */
public class ItemTheme {

    private int id;

    private String name;

    private ItemImage images;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ItemImage getImages() {
        return images;
    }
}
