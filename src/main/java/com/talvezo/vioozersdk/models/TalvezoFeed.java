/*
 * Holds one feed entry: ownership and answer flags, display text, image and logo URLs,
 * coordinates, a timestamp and an optional attached TalvezoQuestionFeed. Most members just store
 * and return fields, and Serializable lets the whole object, nested question included, be passed
 * as one value. The behaviour lives in three methods that read the attached question: getDataId
 * picks an answer or question id, getQuestionId reads the question id directly, and
 * getRegularQuestion copies question fields into a new TalvezoQuestion. toString prints the entry
 * as JSON rather than a short label.
 */
package com.talvezo.vioozersdk.models;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

public class TalvezoFeed implements Serializable {
	@Override
	public String toString() {
		// A new Gson instance runs on each call and writes every non-static, non-transient field,
		// including the nested question, so the output grows with the attached answers.
		return new Gson().toJson(this);
	}

	private static final long serialVersionUID = 1L;
	private String appUserId;
	private boolean canIAnswer;
	private String feedItemId;
	private String imageUrl;
	private boolean isMine;
	private boolean isMyQuestion;
	private boolean isRelevant;
	private String logoUrl;
	private double latitude;
	private double longitude;
	private TalvezoQuestionFeed question;
	private boolean shared;
	private String subtitle;
	private String text;
	private String thankType;
	private long timestamp;
	private String title;
	private boolean unread;
	private boolean vioozable;
	/**
	 * Capitalised field name; the constructor's last parameter, setType and getType all read or
	 * write it, and default Gson naming would emit it under the key "Type".
	 */
	private String Type;
	/**
	 * Neither this flag nor isMyAnswer is a constructor parameter, so both stay false until their
	 * setters are called.
	 */
	private boolean hasAnswer;
	private boolean isMyAnswer;
	
	
	public boolean isHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(boolean hasAnswer) {
		this.hasAnswer = hasAnswer;
	}

	public boolean isMyAnswer() {
		return isMyAnswer;
	}

	public void setMyAnswer(boolean isMyAnswer) {
		this.isMyAnswer = isMyAnswer;
	}

	

	/**
	 * A call with an int or long argument resolves to the long overload further down, which widens
	 * the value to double; only a double argument keeps a fractional coordinate such as 32.08.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public TalvezoFeed(String appUserId, boolean canIAnswer,
			String feedItemId, String imageUrl, boolean isMine,
			boolean isMyQuestion, boolean isRelevant, String logoUrl,
			double latitude, double longitude, TalvezoQuestionFeed question, boolean shared,
			String subtitle, String text, String thankType, long timestamp,
			String title, boolean unread, boolean vioozable, String type) {
		super();
		this.appUserId = appUserId;
		this.canIAnswer = canIAnswer;
		this.feedItemId = feedItemId;
		this.imageUrl = imageUrl;
		this.isMine = isMine;
		this.isMyQuestion = isMyQuestion;
		this.isRelevant = isRelevant;
		this.logoUrl = logoUrl;
		this.latitude = latitude;
		this.longitude = longitude;
		this.question = question;
		this.shared = shared;
		this.subtitle = subtitle;
		this.text = text;
		this.thankType = thankType;
		this.timestamp = timestamp;
		this.title = title;
		this.unread = unread;
		this.vioozable = vioozable;
		this.Type = type;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public boolean isCanIAnswer() {
		return canIAnswer;
	}

	public void setCanIAnswer(boolean canIAnswer) {
		this.canIAnswer = canIAnswer;
	}

	public String getFeedItemId() {
		return feedItemId;
	}

	public void setFeedItemId(String feedItemId) {
		this.feedItemId = feedItemId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isMine() {
		return isMine;
	}

	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}

	public boolean isMyQuestion() {
		return isMyQuestion;
	}

	public void setMyQuestion(boolean isMyQuestion) {
		this.isMyQuestion = isMyQuestion;
	}

	public boolean isRelevant() {
		return isRelevant;
	}

	public void setRelevant(boolean isRelevant) {
		this.isRelevant = isRelevant;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Selected for integral arguments; the long widens to double, so for example setLatitude(32)
	 * stores 32.0.
	 */
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}

	public TalvezoQuestionFeed getQuestion() {
		return question;
	}

	public void setQuestion(TalvezoQuestionFeed question) {
		this.question = question;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getThankType() {
		return thankType;
	}

	public void setThankType(String thankType) {
		this.thankType = thankType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isVioozable() {
		return vioozable;
	}

	public void setVioozable(boolean vioozable) {
		this.vioozable = vioozable;
	}

	/**
	 * The first answer's id wins when the question has a non-empty answer list, otherwise the
	 * question's own id is used; with no question attached the result is the empty string rather
	 * than null. Example: answers [a1, a2] returns a1's id, an empty or null list returns the
	 * question id.
	 */
	public String getDataId() {
		if (question != null) {
			if (question.getAnswers() != null && question.getAnswers().size()>0) {
				return question.getAnswers().get(0).getAnswerId();
			}
			else
				return question.getQuestionId();
		}
		return "";
	}
	public void setType(String type) {
		this.Type=type;
	}
	 public String getType(){
		 return Type;
	 }
	
	/**
	 * Reads the question without a null check, so a question must be attached; with none this
	 * throws NullPointerException, unlike getDataId.
	 */
	public String getQuestionId() {
		return question.getQuestionId();
	}

	/**
	 * Returns null when no question is attached. Otherwise it builds a fresh TalvezoQuestion from
	 * the question's fields on every call.
	 */
	public TalvezoQuestion getRegularQuestion(Context context) {
		if (question == null) {
			return null;
		}

		// Copies location, requested media type, text, title, user id and subtitle from the
		// question; the answers are not passed, so the new object carries none of them.
		TalvezoQuestion vqQuestion = new TalvezoQuestion(0,  question.getLocation(), 
					question.getRequestedMediaType(), question.getText(), question.getTitle(), question.getUserId(), question.getSubtitle());
		
		return vqQuestion;
	}
}
