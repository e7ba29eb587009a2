package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One extend choice with a label and a duration in whole seconds. durationSeconds is 0 when its
 * key is missing.
 */
public class TalvezoExtensionModelButton implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The displayText
	 */
	@Expose
	@SerializedName("displayText")
	private String displayText;
	/**
	 * The durationSeconds
	 */
	@Expose
	@SerializedName("durationSeconds")
	private int durationSeconds;


	/**
	 *
	 * @param displayText
	 * The displayText
	 */
	public void setDisplayText(String displayText){
		this.displayText = displayText;
	}
	/**
	 *
	 * @return
	 * The displayText
	 */
	public String getDisplayText() {
		return displayText;
	}

	/**
	 *
	 * @param durationSeconds
	 * The durationSeconds
	 */
	public void setDurationSeconds(int durationSeconds){
		this.durationSeconds = durationSeconds;
	}

	/**
	 *
	 * @return
	 * The durationSeconds
	 */
	public int getDurationSeconds() {
		return durationSeconds;
	}

	/**
	 * Constructor
	 * @param displayText
	 * The displayText
	 * @param durationSeconds
	 * The durationSeconds
	 */
	public TalvezoExtensionModelButton(String displayText, int durationSeconds) {
		// There is no no-arg constructor, so Gson builds instances without calling this one.
		super();
		this.displayText = displayText;
		this.durationSeconds = durationSeconds;
	}
}
