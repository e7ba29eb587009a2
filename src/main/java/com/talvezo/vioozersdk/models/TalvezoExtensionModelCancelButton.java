/*
 * Holds only the cancel button's display text. Gson maps it from "displayText", and Java
 * serialization is supported.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoExtensionModelCancelButton implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The displayText
	 */
	@Expose
	@SerializedName("displayText")
	private String displayText;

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
	 * Constructor
	 * @param displayText
	 * The displayText
	 */
	public TalvezoExtensionModelCancelButton(String displayText) {
		// The sole constructor requires the text argument, but null is accepted and stored as is.
		super();
		this.displayText = displayText;
	}
}
