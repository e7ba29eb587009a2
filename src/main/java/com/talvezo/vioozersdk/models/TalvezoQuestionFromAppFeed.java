/*
 * Extends TalvezoQuestion with three values read from a nested feedData JSON object under the keys
 * myQuestion, canIAnswer and thanks, and returns them through isMyQuestion, canIAnswer and
 * getThanks.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class TalvezoQuestionFromAppFeed extends TalvezoQuestion implements Serializable{
	@SerializedName ("feedData")
	private feedData feed;
	
	private static final long serialVersionUID = 1L;
	// The given timeToSend is ignored; the expiration time is always 0
	public TalvezoQuestionFromAppFeed(int timeToSend, TalvezoLocation location, String requestedMediaType, String text, String title, ArrayList<TalvezoAnswer> answers, String userId) {
		super(0, location, requestedMediaType, text, title, answers, userId);
		feed = new feedData();
	}

	// The given timeToSend is ignored; the expiration time is always 0
	public TalvezoQuestionFromAppFeed(int timeToSend, TalvezoLocation location, String requestedMediaType, String text, String title, String userId) {
		super(0, location, requestedMediaType, text, title, userId);
		feed = new feedData();
	}
	/**
	 * Returns the boxed value as is, so callers get null when myQuestion was absent from the JSON.
	 */
	public Boolean isMyQuestion(){
		return feed.myQuestion;
	}
	public Boolean canIAnswer (){
		return feed.canIAnswer;
	}
	public TalvezoQuestionFromAppFeed(String userId) {
		super(userId);
		feed = new feedData();
	}

	public String getThanks(){
		return feed.thanks;
	}
	private class feedData implements Serializable{

		@SerializedName("myQuestion")
		private Boolean myQuestion;
	
		@SerializedName("canIAnswer")
		private Boolean canIAnswer;
		
		@SerializedName("thanks")
		private String thanks;
		
	}
}
