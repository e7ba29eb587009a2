/*
 * Groups a list of extend buttons, each with display text and a duration in seconds, together with
 * a single cancel button. Gson maps both from JSON. Java serialization works through the whole
 * object because the list elements and the cancel button implement Serializable too.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TalvezoExtensionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The extendButtons
	 */
	@Expose
	@SerializedName("extendButtons")
	private ArrayList<TalvezoExtensionModelButton> extendButtons;
	/**
	 * The cancelButton
	 */
	@Expose
	@SerializedName("cancelButton")
	private TalvezoExtensionModelCancelButton cancelButton;


	/**
	 *
	 * @param extendButtons
	 * The extendButtons
	 */
	public void setExtendButtons(ArrayList<TalvezoExtensionModelButton> extendButtons){
		// This stores the caller's list itself, not a copy, so later changes the caller makes to
		// that list show up here.
		this.extendButtons = extendButtons;
	}

	/**
	 *
	 * @return
	 * The extendButtons
	 */
	public ArrayList<TalvezoExtensionModelButton> getExtendButtons(){
		// This returns the stored list directly. Any change made through it alters this model.
		return extendButtons;
	}

	/**
	 *
	 * @param cancelButton
	 * The cancelButton
	 */
	public void setCancelButton(TalvezoExtensionModelCancelButton cancelButton){
		this.cancelButton = cancelButton;
	}

	/**
	 *
	 * @return
	 * The cancelButton
	 */
	public TalvezoExtensionModelCancelButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Constructor
	 * @param extendButtons
	 * Its list <TalvezoExtensionModelButton>.
	 * @param cancelButton
	 * Its <TalvezoExtensionModelCancelButton>.
	 */
	public TalvezoExtensionModel(ArrayList<TalvezoExtensionModelButton> extendButtons,
			TalvezoExtensionModelCancelButton cancelButton) {
		super();
		this.extendButtons = extendButtons;
		this.cancelButton = cancelButton;
	}
}
