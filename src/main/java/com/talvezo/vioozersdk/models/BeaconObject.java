/*
 * Holds one string that Gson maps from the JSON key "text"; the class has no getter or setter for
 * it.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeaconObject implements Serializable {

	private static final long serialVersionUID = 1L;

	
	@Expose
	@SerializedName("text")
	private String mText;	
}
