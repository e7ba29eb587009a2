/*
 * Gson model for one feed item as it arrives in JSON, with each @Expose field mapped to the key in
 * its @SerializedName; @Expose only filters fields when Gson is built to require it. isTitle,
 * answerLocationIndex and isNotRatingDialogShowed carry no @Expose and act as local state set
 * through setters. The constructor fills eight fields and leaves the others at their defaults.
 * TalvezoJSONObject wraps instances of this class for TalvezoMyActivitiesModel.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class TalvezoFeedItem implements Serializable{
	@Override
	public String toString() {
		// Prints only a chosen subset of fields; questionId, media, feedItemTitle, unread and both
		// media objects are left out. Arrays.toString prints answerIndex element by element, where
		// the array itself would print only an identity hash.
		return "TalvezoFeedItem [title=" + title + ", isTitle=" + isTitle
				+ ", creationTime=" + creationTime + ", creationTimeHuman="
				+ creationTimeHuman + ", ageSeconds=" + ageSeconds
				+ ", answerIndex=" + Arrays.toString(answerIndex)
				+ ", feedItemId=" + feedItemId + ", locations=" + locations
				+ ", isMyQuestion=" + isMyQuestion + ", mapType=" + mapType
				+ ", radius=" + radius + ", text=" + text + "]";
	}

	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("questionId")
	private String questionId;	
	
	@Expose
	@SerializedName("media")
	private TalvezoMedia media;
	
	
	/**
	 * Public as well as reachable through getFeedItemTitle and setFeedItemTitle, so code can write
	 * it directly and bypass the setter.
	 */
	@Expose
	@SerializedName("feedItemTitle")
	public String feedItemTitle;
	 public String getAgeText() {
		return ageText;
	}

	public void setAgeText(String ageText) {
		this.ageText = ageText;
	}
	
	@Expose
    @SerializedName("unreadCount")
    int  unreadCount;
	
	@Expose
	@SerializedName("itemType")
	String itemType;
	
	@Expose
	@SerializedName("title")
	public String title;
	
	/**
	 * Only setTitle(boolean) and setIsTitle write this flag; JSON never fills it.
	 */
	public boolean isTitle;
	
	/**
	 * A double keeps an epoch time in seconds or milliseconds exactly.
	 */
	@Expose
	@SerializedName("creationTime")
	private double creationTime;
	
	@Expose
	@SerializedName("ageText")
	private String ageText;
	
	

	@Expose
	@SerializedName("creationTimeHuman")
	private String creationTimeHuman;
	
	/**
	 * Boxed Long, so it stays null when the JSON omits the key, and toString then prints "null".
	 */
	@Expose
	@SerializedName("ageSeconds")
	private Long ageSeconds;
	
	/**
	 * Boxed elements, so a JSON null inside the array becomes a null entry rather than 0.
	 */
	@Expose
	@SerializedName("answerIndex")
	private Integer[] answerIndex;
	
	@Expose
	@SerializedName("feedItemId")
	private String feedItemId;
	
	@Expose
	@SerializedName("locations")
	private ArrayList<TalvezoLocationsModel> locations;

	@Expose
	@SerializedName("isMyQuestion")
	private boolean isMyQuestion;
	
	@Expose
	@SerializedName("mapType")
	private String mapType;
	
	@Expose
	@SerializedName("radius")
	private int radius;
	
	@Expose
	@SerializedName("unread")
	private boolean unread;
	
	@Expose
	@SerializedName("questionMedia")
	private TalvezoQuestionMedia talvezoQuestionMedia;

	@Expose
	@SerializedName("text")
	private String text;
	
	/**
	 * Neither this field nor isNotRatingDialogShowed comes from JSON; both start at 0 or false and
	 * change only through their setters or direct writes.
	 */
	public int answerLocationIndex;
	
	public boolean isNotRatingDialogShowed;
	
	
	public boolean isNotRatingDialogShowed() {
		return isNotRatingDialogShowed;
	}

	public void setNotRatingDialogShowed(boolean isNotRatingDialogShowed) {
		this.isNotRatingDialogShowed = isNotRatingDialogShowed;
	}
	public boolean isTitle() {
		return isTitle;
	}

	public int getAnswerLocationIndex() {
		return answerLocationIndex;
	}

	public void setAnswerLocationIndex(int answerLocationIndex) {
		this.answerLocationIndex = answerLocationIndex;
	}


	public String getTitle() {
		return title;
	}
	
	/**
	 * Despite the name, this overload sets the isTitle flag, not the title text; a boolean
	 * argument selects it, and a String argument selects setTitle(String) at the end of the class.
	 */
	public void setTitle(boolean isTitle){
		this.isTitle=isTitle;
	}
	
	
 
	
	public void setIsTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	
	public String getQuestionId() {
		return questionId;
	}
	
	public void setQuestionId(String questionId) {
		this.questionId = questionId ;
	}
	
	public TalvezoMedia getMedia() {
		return media;
	}
	
	public void setMedia(TalvezoMedia media) {
		this.media = media ;
	}
	
	public String getFeedItemTitle() {
		return feedItemTitle;
	}
	
	public void setFeedItemTitle(String feedItemTitle) {
		this.feedItemTitle = feedItemTitle ;
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}
	
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount ;
	}
	
	public String getItemType() {
		return itemType;
	}
	
	public void setItemType(String itemType) {
		this.itemType = itemType ;
	}
	
	public TalvezoQuestionMedia getTalvezoQuestionMedia() {
		return talvezoQuestionMedia;
	}
	
	public void setTalvezoQuestionMedia(TalvezoQuestionMedia talvezoQuestionMedia) {
		this.talvezoQuestionMedia = talvezoQuestionMedia ;
	}
	
	public boolean isUnread() {
		return unread;
	}
	
	public void setUnread(boolean unread) {
		this.unread = unread ;
	}
	
	public Integer[] getAnswerIndex() {
		return answerIndex;
	}
	
	public void setAnswerIndex(Integer[] answerIndex) {
		this.answerIndex = answerIndex ;
	}
	
	public boolean isMyQuestion() {
		return isMyQuestion;
	}

	public void setMyQuestion(boolean isMyQuestion) {
		this.isMyQuestion = isMyQuestion;
	}
	
	public double getCreationTime() {
		return creationTime;
	}
	
	public void setCreationTime(double creationTime) {
		this.creationTime = creationTime ;
	}

	public String getCreationTimeHuman() {
		return creationTimeHuman;
	}

	public void setCreationTimeHuman(String creationTimeHuman) {
		this.creationTimeHuman = creationTimeHuman;
	}
	
	public String getFeedItemId() {
		return feedItemId;
	}
	
	public void setFeedItemId(String feedItemId) {
		this.feedItemId = feedItemId;
	}

	public ArrayList<TalvezoLocationsModel> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<TalvezoLocationsModel> locations) {
		this.locations = locations;
	}

	
	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public int getRadius() {
		return radius;
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Fields outside these eight, such as title, questionId and unread, stay null, 0 or false
	 * until set.
	 */
	public TalvezoFeedItem( double creationTime,
			String creationTimeHuman, String feedItemId,
			ArrayList<TalvezoLocationsModel> locations, boolean isMyQuestion,
			String mapType, int radius, String text) 
	{
		super();
		this.creationTime = creationTime;
		this.creationTimeHuman = creationTimeHuman;
		this.feedItemId = feedItemId;
		this.locations = locations;
		this.isMyQuestion = isMyQuestion;
		this.mapType = mapType;
		this.radius = radius;
		this.text = text;
	}
	
	/**
	 * Returns the same title string as getTitle, with no relevance logic applied.
	 */
	public String getTitleIdByRelevance() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
