package com.talvezo.vioozersdk.models;

import java.io.Serializable;

/** The link of a thanks. */
public class TalvezoTanksLink implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
