/*
 * Serializable so that an ItemNews holding a category can travel in an Intent.
 */
package com.valrovio.android.model;

import java.io.Serializable;

public class ItemCategory implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
