/*
 * Holds two image URLs for an item, a top image and an internal one, filled by Gson from the JSON
 * keys "top" and "internal".
 */
package com.valrovio.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemImage implements Serializable {

    @SerializedName("top")
    private String top;

    @SerializedName("internal")
    private String internal;

    public String getInternal() {
        return internal;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }


}
