/*
 * Serializable model for one titled block of activity entries, each entry being a
 * TalvezoJSONObject around a TalvezoFeedItem.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A titled group: JSON "title" maps to Title and "feedItems" to an array of TalvezoJSONObject
 * wrappers.
 */
public class TalvezoMyActivitiesModel  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	

	@Expose
	@SerializedName("title")
	private String Title;
	
	@Expose
	@SerializedName("feedItems")
	private TalvezoJSONObject[] items;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public TalvezoJSONObject[] getItems() {
		return items;
	}

	public void setItems(TalvezoJSONObject[] items) {
		this.items = items;
	}

	public TalvezoMyActivitiesModel(String title, TalvezoJSONObject[] items) {
		super();
		Title = title;
		this.items = items;
	}

	@Override
	public String toString() {
		// Arrays.toString calls each wrapper's toString, so the output nests every feed item's
		// field list; a null array prints as "null".
		return "TalvezoMyActivitiesModel [Title=" + Title + ", items="
				+ Arrays.toString(items) + "]";
	}
}
