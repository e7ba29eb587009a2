/*
 * Model of a feed item's place with getters only and no setters or constructor arguments.
 * getAnswers returns the stored list itself, which is null when it was never filled.
 */
package com.talvezo.vioozersdk.models;

import java.io.Serializable;
import java.util.List;

/** A place of a feed item, with the answers given there. */
public class TalvezoLocationsModel implements Serializable {

    private String name;
    private String address;
    private double lat;
    private double lon;
    private List<TalvezoAnswersItem> answers;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public List<TalvezoAnswersItem> getAnswers() {
        return answers;
    }
}
