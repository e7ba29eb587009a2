package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoThank implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * The JSON key "showCountLine" maps to the Java field showCount.
   */
  @Expose
  @SerializedName("showCountLine")
  private boolean showCount;
  
  public boolean isShowCount() {
    return showCount;
  }

  public void setShowCount(boolean showCount) {
    this.showCount = showCount;
  }

  /**
   * The JSON key "thankURL" maps to link.
   */
  @Expose
  @SerializedName("thankURL")
  private TalvezoTanksLink link;
  
  public TalvezoTanksLink getLink() {
    return link;
  }

  public void setLink(TalvezoTanksLink link) {
    this.link = link;
  }

  @Expose
  @SerializedName("count")
  private int count;
  
  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  @Expose
  @SerializedName("countText")
  private String countText;
  
  public String getCountText() {
    return countText;
  }

  public void setCountText(String countText) {
    this.countText = countText;
  }

  @Expose
  @SerializedName("title")
  private String title;
  
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Expose
  @SerializedName("rating")
  private float rating;
  
  public float getRating() {
    return rating;
  }

  public void setRating(float rating) {
    this.rating = rating;
  }

  @Expose
  @SerializedName("description")
  private String description;
  
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * The thank id according to the server.
   */
  @SerializedName("thankId")
  private String thankId;

  @Expose
  @SerializedName("answerId")
  private String answerId;
  @Expose
  @SerializedName("awesomeness")
  private String awesomeness;
  @Expose
  @SerializedName("questionId")
  private String mQuestionId;
  @Expose
  @SerializedName("text")
  private String text;

  public TalvezoThank(String answerId, String awesomeness, String mQuestionId, String thankId, String text) {
    this.answerId = answerId;
    this.awesomeness = awesomeness;
    this.mQuestionId = mQuestionId;
    this.thankId = thankId;
    this.text = text;
  }

  /**
   * Getter for answerId.
   *
   * @return the id from the answer where the thank was generated from.
   */
  public String getAnswerId() {
    return answerId;
  }

  /**
   * Getter for awesomeness.
   *
   * @return the awesomeness, meaning what the user displayed in the thank.
   */
  public String getAwesomeness() {
    return awesomeness;
  }

  /**
   * Getter for the corresponding questionID.
   *
   * @return questionID of the corresponding question.
   */
  public String getmQuestionId() {
    return mQuestionId;
  }

  /**
   * Getter for thankId.
   *
   * @return ThankId according to the server.
   */
  public String getThankId() {
    return thankId;
  }

  /**
   * Getter for text.
   *
   * @return Text that the thank is displayed with
   */
  public String getText() {
    return text;
  }
  
  /**
   * Gets the thank "id": 0 = custom thanks, 1 = thanks, 2 = great,
   * and 3 = made my day. Matches English and Spanish texts.
   * 
   * @return ID of an existing thank, disregarding how the customer chose to call the thank.
   */
  public int getAwesomenessID() {
    // Exclamation marks are stripped before matching, so "Great!" becomes "great" and returns 2.
    String response = awesomeness.replaceAll("!", "");
    response = response.replaceAll("\ufffd", "");
    try {
      // Lower-casing lets "THANKS" and "Thanks" match the lower-case keywords.
      response = response.toLowerCase();
    } catch (Exception e) {
    }
    // Keywords are checked with contains in this order, and the first hit wins. "Thanks, great
    // job" returns 1. Text matching none of the pairs returns 0, the custom thank.
    if (response.contains("thanks") || response.contains("gracias")) {
      return 1;
    } else if (response.contains("great") || response.contains("genial")) {
      return 2;
    } else if (response.contains("made my day") || response.contains("fantstico") || response.contains("fant\u00e1stico")){
      return 3;
    }
    return 0;
  }
}
