/*
 * Carries one question as read back in a feed, with its answers, creation time, active flag,
 * location and radius. The full constructor sets every field except radiusMeters, which stays 0
 * until setRadiusMeters. toString uses a plain Gson instance, so every instance field is written
 * under its @SerializedName key whether or not it has @Expose, null fields are dropped, and the
 * JSON is logged through TalvezoLog.e on each call.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.Serializable;
import java.util.ArrayList;

public class TalvezoQuestionFeed implements Serializable{
	
	/**
	 * A Boolean rather than a boolean, so it can be null and then drops out of the JSON entirely.
	 */
	@SerializedName("active")
	private Boolean active;
	
	/**
	 * Answers here are TalvezoAnswerFeed items, unlike the TalvezoAnswer list that a
	 * TalvezoQuestion carries.
	 */
	@SerializedName("answers")
	private ArrayList<TalvezoAnswerFeed> answers;
	
	@SerializedName("creationTime")
	private long creationTime;
	
	@SerializedName("location")
	private TalvezoLocation location;
	
	@SerializedName("questionId")
	private String questionId;
	
	@SerializedName("requestedMediaType")
	private String requestedMediaType;
	
	@SerializedName("subtitle")
	private String subtitle;
	
	@SerializedName("text")
	private String text;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("userId")
	private String userId;
	
	@Expose
	@SerializedName("radiusMeters")
	private int radiusMeters;
	
	private static final long serialVersionUID = 1L;

	public int getRadiusMeters() {
		return radiusMeters;
	}

	public void setRadiusMeters(int radiusMeters) {
		this.radiusMeters = radiusMeters;
	}

	public TalvezoQuestionFeed (
								Boolean active,
								ArrayList<TalvezoAnswerFeed> answers, 
								long creationTime,
								TalvezoLocation location,
								String questionId,
								String requestedMediaType,
								String subtitle,
								String text,
								String title,
								String userId
								){
		this.active = active;
		this.answers = answers;
		this.creationTime = creationTime;
		this.location = location;
		this.questionId = questionId;
		this.requestedMediaType = requestedMediaType;
		this.subtitle = subtitle;
		this.text = text;
		this.title = title;
		this.userId = userId;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public ArrayList<TalvezoAnswerFeed> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<TalvezoAnswerFeed> answers) {
		this.answers = answers;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public TalvezoLocation getLocation() {
		return location;
	}

	public void setLocation(TalvezoLocation location) {
		this.location = location;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getRequestedMediaType() {
		return requestedMediaType;
	}

	public void setRequestedMediaType(String requestedMediaType) {
		this.requestedMediaType = requestedMediaType;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String toString(){
		String jsonString = new Gson().toJson(this); 
		TalvezoLog.e("talvezo", "TalvezoQuestionFeed: " + jsonString);
		return jsonString;
	}

	/**
	 * Static, so it returns 1 without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
 
}
