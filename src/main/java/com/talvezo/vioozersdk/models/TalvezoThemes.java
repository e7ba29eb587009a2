/*
 * Maps a JSON object with an "updateTime" number and a nested "urls" object through Gson. Nothing
 * here checks or converts the time value.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TalvezoThemes {
  @Expose
  @SerializedName("updateTime")
  private long updateTime;
  public long getUpdateTime() {
    return updateTime;
  }
  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }
  
  @Expose
  @SerializedName("urls")
  private TalvezoThemesUrls urls;
  public TalvezoThemesUrls getUrls() {
    return urls;
  }
  public void setUrls(TalvezoThemesUrls urls) {
    this.urls = urls;
  }
  
}
