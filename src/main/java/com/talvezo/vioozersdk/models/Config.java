/*
 * Carries the remote settings that Gson reads from JSON: four on/off flags and a themes object.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no declared constructor, so the implicit no-arg one runs. When a key is missing from
 * the JSON, its boolean stays false and themes stays null.
 */
public class Config {
	
	@Expose
	@SerializedName("showUber")
	private boolean showUber;
	
	@Expose
	@SerializedName("show3rdStep")
	private boolean show3rdStep;

	@Expose
	@SerializedName("showGroups")
	private boolean showGroups;

	/**
	 * Callers of getThemes must allow for null whenever the payload has no "themes" key.
	 */
	@Expose
	@SerializedName("themes")
	private TalvezoThemes themes;
	@Expose
	@SerializedName("showWalkthrough")
	private boolean showWalkthrough;



	/**
	 * 
	 * @return
	 * 		The themes
	 */
	public TalvezoThemes getThemes() {
		return themes;
	}

	/**
	 * 
	 * @param themes
	 * 		The themes
	 */
	public void setThemes(TalvezoThemes themes) {
		this.themes = themes;
	}

	public boolean isShow3rdStep() {
		return show3rdStep;
	}

	public void setShow3rdStep(boolean show3rdStep) {
		this.show3rdStep = show3rdStep;
	}

	public boolean isShowGroups() {
		return showGroups;
	}

	public void setShowGroups(boolean showGroups) {
		this.showGroups = showGroups;
	}

	public boolean isShowUber() {
		return showUber;
	}
	
	public void setShowUber(boolean showUber) {
		this.showUber = showUber;
	}


	public boolean isShowWalkthrough() {
		return showWalkthrough;
	}


	public void setShowWalkthrough(boolean showWalkthrough) {
		this.showWalkthrough = showWalkthrough;
	}
	
}
