package com.talvezo.vioozersdk.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class that represents the beacon UUIDs returned by the server.
 */
public class TalvezoBeaconsResponse {
  
  @SerializedName("beaconUuids")
  private List<String> beaconUuids;
  
  public List<String> getBeaconUuids() {
    return beaconUuids;
  }

  public void setBeaconUuids(List<String> beaconUuids) {
    this.beaconUuids = beaconUuids;
  }

  /**
   * Creates a json from the object.
   */
  public String toString(){
    // A default Gson omits null fields, so with no list set this yields {}.
    return new Gson().toJson(this);
  }

}
