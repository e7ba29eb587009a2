package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Same shape as TalvezoQuestion but with other JSON keys: title goes out as "name" and subtitle as
 * "address". It adds "placeId" and has no originalQuestionId.
 */
public class TalvezoQuestionModel implements Serializable {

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

	/**
	 * Key is "name", not "title"; the server sees a different field than from TalvezoQuestion.
	 */
	@Expose
	@SerializedName("name")
	private String title;

	@Expose
	@SerializedName("userId")
	private String userId;
	
	@Expose
	@SerializedName("address")
	private String subtitle;
	
	@Expose
	@SerializedName("questionId")
	private String questionId;
	
	@Expose
	@SerializedName("answers")
	private ArrayList<TalvezoAnswer> answers;
	
	@Expose
	@SerializedName("locations")
	private ArrayList<TalvezoLocation> locations;
	
	@Expose
	@SerializedName("placeId")
	private String placeId;
	
	@SerializedName("relevantTimeInterval")
	private String relevantTimeInterval;
	
	@Expose
	@SerializedName("mapType")
	private String typeOfTheMap;
	
	@Expose
	@SerializedName("searchText")
	private String searchText;
	
	private static final long serialVersionUID = 1L;

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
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

	/**
	 * Only this constructor creates an empty answers list.
	 */
	public TalvezoQuestionModel (String userId){
		answers = new ArrayList<TalvezoAnswer>();
		this.userId =userId;
	}
	public TalvezoQuestionModel(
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

	public TalvezoQuestionModel(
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
	 * Copies seven fields by reference. placeId, answers, locations, questionId, mapType and
	 * searchText stay null in the copy.
	 */
	public TalvezoQuestionModel(TalvezoQuestionModel talvezoQuestion) 
	{
		this.timeToSend = talvezoQuestion.timeToSend;
		this.location = talvezoQuestion.location;
		this.requestedMediaType = talvezoQuestion.requestedMediaType;
		this.text = talvezoQuestion.text;
		this.title = talvezoQuestion.title;
		this.userId = talvezoQuestion.userId;
		this.subtitle = talvezoQuestion.subtitle; 
	}
	public TalvezoQuestionModel(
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
	 * Uses the locations list. Unlike TalvezoQuestion, toString writes it in TalvezoLocation's
	 * default Gson form, not through getAsJson.
	 */
	public TalvezoQuestionModel(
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
	 * Needs a non-null answers list, from the userId constructor, the answers constructor or
	 * setAnswers.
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
	
	public String toString(){
		// Writes only @Expose fields; null fields are omitted.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonTalvezoQuestion = gson.toJson(this); 
		
		
		// Logs at error level on every call.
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
