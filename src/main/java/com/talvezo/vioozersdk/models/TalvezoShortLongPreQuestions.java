/*
 * Holds a long text, a short text, a cursor position and a keyboard flag as a Serializable value
 * that Gson maps to and from JSON by the keys named on each field.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoShortLongPreQuestions implements Serializable {
  /**
   * A fixed serialVersionUID keeps Java-serialized instances readable across builds while the
   * field layout stays compatible, so change it only when that layout breaks.
   */
  private static final long serialVersionUID = 1L;

  @Expose
  @SerializedName("longText")
  private String longText;

  @Expose
  @SerializedName("shortText")
  private String shortText;

  /**
   * cursorLocation is a plain int with no range check, so nothing ties it to the length of either
   * text, and a value past a text's end is stored as given.
   */
  @Expose
  @SerializedName("cursorLocation")
  private int cursorLocation;

  @Expose
  @SerializedName("openKeyboard")
  private boolean openKeyboard;

  public String getLongText() {
    return longText;
  }

  public void setLongText(String longText) {
    this.longText = longText;
  }

  public String getShortText() {
    return shortText;
  }

  public void setShortText(String shortText) {
    this.shortText = shortText;
  }

  public int getCursorLocation() {
    return cursorLocation;
  }

  public void setCursorLocation(int cursorLocation) {
    this.cursorLocation = cursorLocation;
  }

  public boolean isOpenKeyboard() {
    return openKeyboard;
  }

  public void setOpenKeyboard(boolean openKeyboard) {
    this.openKeyboard = openKeyboard;
  }

  /**
   * The class has no no-arg constructor, so Gson creates instances without running this one, and
   * keys missing from the JSON leave fields null, 0 or false.
   */
  public TalvezoShortLongPreQuestions(String longText, String shortText, int cursorLocation, boolean openKeyboard) {
    this.longText = longText;
    this.shortText = shortText;
    this.cursorLocation = cursorLocation;
    this.openKeyboard = openKeyboard;
  }
}
