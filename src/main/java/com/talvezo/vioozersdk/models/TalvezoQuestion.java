/*
 * Holds a question that the client builds and sends out, and turns it into JSON through toString.
 * Only fields marked @Expose reach the JSON, each under its @SerializedName key, and Gson drops
 * null fields, so a question built by a narrower constructor simply lacks those keys. toString
 * serializes once, parses the text back into a JsonObject and, when a locations list is set,
 * replaces the default array with one built from each location's getAsJson. Every toString call
 * also logs the full JSON through TalvezoLog.e.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.Serializable;
import java.util.ArrayList;

public class TalvezoQuestion implements Serializable {

	/**
	 * Written under the key expirationTimeSeconds; a value of 0 is still written, since an int is
	 * never null and so is never dropped as a null field.
	 */
	@Expose
	@SerializedName("expirationTimeSeconds")
	private int timeToSend;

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
	 * Only the userId constructor creates an empty list here; the answers constructor stores the
	 * caller's list as is, and the others leave this null until setAnswers.
	 */
	@Expose
	@SerializedName("answers")
	private ArrayList<TalvezoAnswer> answers;
	
	/**
	 * Set only by the constructor that takes a list of locations, and no setter replaces it;
	 * toString rewrites its JSON form.
	 */
	@Expose
	@SerializedName("locations")
	private ArrayList<TalvezoLocation> locations;
	
	@Expose
	@SerializedName("originalQuestionId")
	private String originalQuestionId;
	
	@SerializedName("relevantTimeInterval")
	private String relevantTimeInterval;
	
	@Expose
	@SerializedName("mapType")
	private String typeOfTheMap;
	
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

	public int getTimeToSend() {
		return timeToSend;
	}

	public void setTimeToSend(int timeToSend) {
		this.timeToSend = timeToSend;
	}

	public void setTypeOfTheMap(String typeOfTheMap) {
		this.typeOfTheMap = typeOfTheMap;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/**
	 * Starts with an empty answers list so addAnswer can be called at once; every other field
	 * stays null or 0.
	 */
	public TalvezoQuestion (String userId){
		answers = new ArrayList<TalvezoAnswer>();
		this.userId =userId;
	}
	public TalvezoQuestion(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			ArrayList<TalvezoAnswer> answers,
			String userId) 
	{
		this.timeToSend = timeToSend;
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

	public TalvezoQuestion(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId,
			String subtitle) 
	{
		this.timeToSend = timeToSend;
		this.location = location;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
		this.subtitle = subtitle;
	}
	
	/**
	 * Copies seven fields by reference, so the copy shares the same location object; questionId,
	 * answers, locations, originalQuestionId, relevantTimeInterval, mapType and searchText are
	 * left unset.
	 */
	public TalvezoQuestion(TalvezoQuestion talvezoQuestion) 
	{
		this.timeToSend = talvezoQuestion.timeToSend;
		this.location = talvezoQuestion.location;
		this.requestedMediaType = talvezoQuestion.requestedMediaType;
		this.text = talvezoQuestion.text;
		this.title = talvezoQuestion.title;
		this.userId = talvezoQuestion.userId;
		this.subtitle = talvezoQuestion.subtitle; 
	}
	public TalvezoQuestion(
			int timeToSend, 
			TalvezoLocation location, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId) 
	{
		this.timeToSend = timeToSend;
		this.location = location;
		this.requestedMediaType = requestedMediaType;
		this.text = text;
		this.title = title;
		this.userId = userId;
	}
	
	/**
	 * Fills locations instead of location, so the JSON carries a locations array and no location
	 * key.
	 */
	public TalvezoQuestion(
			int timeToSend, 
			ArrayList<TalvezoLocation> locations, 
			String requestedMediaType,
			String text, 
			String title, 
			String userId,
			String subtitle) 
	{
		this.timeToSend = timeToSend;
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
	 * Appends to whatever list answers holds, so it relies on that list having been set by the
	 * userId constructor, the answers constructor or setAnswers.
	 */
	public void addAnswer (TalvezoAnswer answer){
		this.answers.add (answer);
	}
	
	public String getRelevantTimeInterval() {
		return relevantTimeInterval;
	}

	public void setRelevantTimeInterval(String relevantTimeInterval) {
		this.relevantTimeInterval = relevantTimeInterval;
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
	
	@Override
	public String toString(){
		
		// The builder skips every field without @Expose, which keeps relevantTimeInterval out of
		// the result.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonTalvezoQuestion = gson.toJson(this); 
		JsonParser parser = new JsonParser();
		// The cast holds because Gson writes this object as a JSON object, not as an array or
		// primitive.
		JsonObject obj = (JsonObject) parser.parse(jsonTalvezoQuestion);
		// Locations are written through their own JSON form
		if (locations != null) {
			JsonArray locationsJsArray = new JsonArray();
			for(TalvezoLocation loc: locations){
				locationsJsArray.add(loc.getAsJson());
			}
			// JsonObject.add replaces the array Gson already wrote under the same key; an empty
			// list gives an empty array, and a null list leaves the key absent because Gson had
			// omitted it.
			obj.add("locations", locationsJsArray);
		}
		jsonTalvezoQuestion = obj.toString();
		// Logged on every call, including whenever the object is printed or joined into a string.
		TalvezoLog.e("talvezo", "TalvezoQuestion: " + jsonTalvezoQuestion);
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
