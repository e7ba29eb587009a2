package com.talvezo.vioozersdk.models;

import java.io.Serializable;

/** A feed item's media: its type (image or video) and url. */
public class TalvezoMedia implements Serializable {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
