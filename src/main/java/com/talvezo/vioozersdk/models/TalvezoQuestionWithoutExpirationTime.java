/*
 * Builds an outgoing question like TalvezoQuestion and writes it as JSON through toString, logging
 * the result each time. Three constructors still take a timeToSend argument but discard it, so no
 * value passed to them ever reaches the JSON. Only the userId constructor creates an answers list;
 * the others take the caller's list or leave it null, and addAnswer depends on that list being
 * present.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.util.ArrayList;

/**
 * Variant of TalvezoQuestion with no expiration or relevantTimeInterval field. Its JSON never
 * carries "expirationTimeSeconds".
 */
public class TalvezoQuestionWithoutExpirationTime {


	@Expose
	@SerializedName("location")
	private TalvezoLocation location;

	@Expose
	@SerializedName("requestedMediaType")
	private String requestedMediaType;

	@Expose
	@SerializedName("text")
	private String text;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("userId")
	private String userId;
	
	@Expose
	@SerializedName("subtitle")
	private String subtitle;
	
	@Expose
	@SerializedName("questionId")
	private String questionId;
	
	/**
	 * Null after every constructor except the userId one and the one taking an answers list;
	 * setAnswers can fill it later.
	 */
	@Expose
	@SerializedName("answers")
	private ArrayList<TalvezoAnswer> answers;
	
	/**
	 * Filled only by the constructor that takes a list of locations, and no setter replaces it
	 * afterward.
	 */
	@Expose
	@SerializedName("locations")
	private ArrayList<TalvezoLocation> locations;
	
	@Expose
	@SerializedName("originalQuestionId")
	private String originalQuestionId;
	
	@Expose
	@SerializedName("mapType")
	private String typeOfTheMap;
	
	/**
	 * Has a setter but no getter, so it is only read when toString writes the JSON.
	 */
	@Expose
	@SerializedName("searchText")
	private String searchText;
	
	private static final long serialVersionUID = 1L;

	public String getOriginalQuestionId() {
		return originalQuestionId;
	}

	public void setOriginalQuestionId(String originalQuestionId) {
		this.originalQuestionId = originalQuestionId;
	}

	public String getTypeOfTheMap() {
		return typeOfTheMap;
	}


	public void setTypeOfTheMap(String typeOfTheMap) {
		this.typeOfTheMap = typeOfTheMap;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public TalvezoQuestionWithoutExpirationTime (String userId){
		answers = new ArrayList<TalvezoAnswer>();
		this.userId =userId;
	}
	/**
	 * timeToSend is accepted and never stored, since this type has no field to hold it.
	 */
	public TalvezoQuestionWithoutExpirationTime(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			ArrayList<TalvezoAnswer> answers,
			String userId) 
	{
		
		this.location = location;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
		this.answers = answers;
	}
	
	public String getQuestionId() {
		return questionId;
	}

	public TalvezoQuestionWithoutExpirationTime(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId,
			String subtitle) 
	{
		
		this.location = location;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
		this.subtitle = subtitle;
	}
	
	/**
	 * Copies six fields by reference, sharing the same location object; questionId, answers,
	 * locations, originalQuestionId, mapType and searchText stay unset.
	 */
	public TalvezoQuestionWithoutExpirationTime(TalvezoQuestionWithoutExpirationTime talvezoQuestion) 
	{
		
		this.location = talvezoQuestion.location;
		this.requestedMediaType = talvezoQuestion.requestedMediaType;
		this.text = talvezoQuestion.text;
		this.title = talvezoQuestion.title;
		this.userId = talvezoQuestion.userId;
		this.subtitle = talvezoQuestion.subtitle; 
	}
	public TalvezoQuestionWithoutExpirationTime(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId) 
	{
		
		this.location = location;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
	}
	
	/**
	 * Sets locations rather than location, so the JSON carries a locations array and no location
	 * key.
	 */
	public TalvezoQuestionWithoutExpirationTime(
			ArrayList<TalvezoLocation> locations, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId,
			String subtitle) 
	{
	
		this.locations = locations;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
		this.subtitle = subtitle;
	}
	
	public ArrayList<TalvezoAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<TalvezoAnswer> answers) {
		this.answers = answers;
	}
	
	/**
	 * Adds to the current list, which exists only if the userId constructor, the answers
	 * constructor or setAnswers supplied it.
	 */
	public void addAnswer (TalvezoAnswer answer){
		this.answers.add (answer);
	}
	
	
	/**
	 * Returns the question location of the talvezoQuestion.
	 * @return The question location of the talvezoQuestion 
	 */
	public TalvezoLocation getLocation() {
		return location;
	}

	/**
	 * Set the question location of the talvezoQuestion.
	 * @param location The question location of the talvezoQuestion 
	 */
	public void setLocation(TalvezoLocation location) {
		this.location = location;
	}

	public String getRequestedMediaType() {
		return requestedMediaType;
	}

	/**
	 * Set the requested media type of the talvezoQuestion.
	 * @param requestedMediaType The requestedMediaType of the talvezoQuestion 
	 */
	public void setRequestedMediaType(String requestedMediaType) {
		this.requestedMediaType = requestedMediaType;
	}

	public String getTitle() {
		return title;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Set the title of a question .
	 * @param title The title of the talvezoQuestion 
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String toString(){
		
		// Writes only @Expose fields with nulls omitted. locations goes out in TalvezoLocation's
		// default Gson form.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonTalvezoQuestion = gson.toJson(this); 
		
		// Logged on every call, so anything that prints or joins this object into a string writes
		// the full JSON to the log.
		TalvezoLog.e("talvezo", "TalvezoQuestionWithoutExpirationTime: " + jsonTalvezoQuestion);
		return jsonTalvezoQuestion;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * Set the text describing the question.
	 * @param text The text of the talvezoQuestion 
	 */
	public void setText(String text) {
		this.text = text;
	}
}
