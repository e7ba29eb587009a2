package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps one feed item under the JSON key "feedItem". This is the element shape of
 * TalvezoMyActivitiesModel's "feedItems" array.
 */
public class TalvezoJSONObject implements Serializable{


	private static final long serialVersionUID = 1L;

	public TalvezoJSONObject(TalvezoFeedItem feedItem) {
		super();
		this.feedItem = feedItem;
		
	}

	@Override
	public String toString() {
		return "TalvezoJSONObject [feedItem=" + feedItem + "]";
	}

	@Expose
	@SerializedName("feedItem")
	private TalvezoFeedItem feedItem;

	public TalvezoFeedItem getFeedItem() {
		return feedItem;
	}

	public void setFeedItem(TalvezoFeedItem feedItem) {
		this.feedItem = feedItem;
	}

	

}
