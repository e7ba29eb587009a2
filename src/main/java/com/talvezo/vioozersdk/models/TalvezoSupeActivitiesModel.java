/*
 * Wraps the array found under the JSON key "feed" as a Gson-mapped, Serializable value. The getter
 * and setter pass the same array reference through, so changes made through one show in the other.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoSupeActivitiesModel implements Serializable {
  private static final long serialVersionUID = 1L;

  @Expose
  @SerializedName("feed")
  private TalvezoMyActivitiesModel[] feed;

  public TalvezoMyActivitiesModel[] getFeed() {
    return feed;
  }

  public void setFeed(TalvezoMyActivitiesModel[] feed) {
    this.feed = feed;
  }

  public TalvezoSupeActivitiesModel(TalvezoMyActivitiesModel[] feed) {
    this.feed = feed;
  }
}
