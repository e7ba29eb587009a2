/*
 * Maps, through Gson, a JSON object holding origin and destination number lists, service, status
 * and user strings, two second counts, a cost text and a request id. Getters and setters pass
 * values straight through, except getDisplayText, which cuts its text at the first bar.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TalvezoUberData {

  /**
   * origin and destination are lists of boxed Doubles with no length check, so their order and
   * size are exactly as the JSON gave them.
   */
  @Expose
  @SerializedName("origin")
  private ArrayList<Double> origin;
  public ArrayList<Double> getOrigin() {
    return origin;
  }
  public void setOrigin(ArrayList<Double> origin) {
    this.origin = origin;
  }
  
  @Expose
  @SerializedName("destination")
  private ArrayList<Double> destination;
  public ArrayList<Double> getDestination() {
    return destination;
  }
  public void setDestination(ArrayList<Double> destination) {
    this.destination = destination;
  }

  @Expose
  @SerializedName("uberService")
  private String uberService;
  public String getUberService() {
    return uberService;
  }
  public void setUberService(String uberService) {
    this.uberService = uberService;
  }
  
  @Expose
  @SerializedName("status")
  private String status;
  public String getStatus() {
    return status;
  }
  public void setStatus(String status) {
    this.status = status;
  }
  
  /**
   * etaToOriginSeconds is a boxed Long, so a missing key leaves it null rather than 0, and a
   * caller unboxing it into a long must check for null first.
   */
  @Expose
  @SerializedName("etaToOriginSeconds")
  private Long etaToOriginSeconds;
  public Long getEta_to_origin_seconds() {
    return etaToOriginSeconds;
  }
  public void setEta_to_origin_seconds(Long etaToOriginSeconds) {
    this.etaToOriginSeconds = etaToOriginSeconds;
  }

  @Expose
  @SerializedName("user")
  private String user;
  public String getUser() {
    return user;
  }
  public void setUser(String user) {
    this.user = user;
  }
  
  
  @Expose
  @SerializedName("displayText")
  private String displayText;
  public String getDisplayText() {
    // Returns the text before the first "|", so "UberX|4 min" gives "UberX". With no "|" the whole
    // text is returned. A null value ends in the catch and returns "".
    try {
      int bar = displayText.indexOf("|");
      return bar < 0 ? displayText : displayText.substring(0, bar);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
  /**
   * The setter stores the full text and only the getter cuts it, so serializing the object still
   * writes the whole string, bar included.
   */
  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }
  
  @Expose
  @SerializedName("costEstimation")
  private String costEstimation;
  /**
   * getEstimate and setEstimate read and write costEstimation, which is kept as text and never
   * parsed to a number here.
   */
  public String getEstimate() {
    return costEstimation;
  }
  public void setEstimate(String costEstimation) {
    this.costEstimation = costEstimation;
  }
  
  @Expose
  @SerializedName("requestId")
  private String requestId;
  public String getRequestId() {
    return requestId;
  }
  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }
  
  
  /**
   * Like the ETA, tripDurationSeconds is a boxed Long that stays null when the key is absent.
   */
  @Expose
  @SerializedName("tripDurationSeconds")
  private Long tripDurationSeconds;
  public Long getTripDurationSeconds() {
    return tripDurationSeconds;
  }
  public void setTripDurationSeconds(Long tripDurationSeconds) {
    this.tripDurationSeconds = tripDurationSeconds;
  }
  
  
}
