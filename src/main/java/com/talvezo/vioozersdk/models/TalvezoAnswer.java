/*
 * Holds an answer to a question: text, optional media, ids, flags, location and video. Its three
 * constructors fill different subsets of these, and the fields they skip keep their defaults.
 * toString turns the object into JSON with a Gson that skips any field lacking @Expose, so the
 * answer id never appears in that output.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.Serializable;

public class TalvezoAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("text")
	private String mText;
	
	@Expose
	@SerializedName("media")
	private media mMedia;
	
	@Expose
	@SerializedName("questionId")
	private String mQuestionId;
	
	@SerializedName("answerId")
	private String mAnswerId;
	
	@Expose
	@SerializedName("userId")
	private String userId;
	
	
	/**
	 * Because this is a Boolean wrapper, it can be null. Gson by default drops null fields from
	 * its JSON output.
	 */
	@Expose
	@SerializedName("hasImage")
	private Boolean hasImage;
	
	@Expose
	@SerializedName("canIThank")
	private String canIThank;
	
	
	
	@Expose
	@SerializedName("myQuestion")
	private Boolean myQuestion;
	
	
	/**
	 * Because this is a primitive, it is always written by toString, as false unless a constructor
	 * or setReport sets it.
	 */
	@Expose
	@SerializedName("is_report")
	private boolean isReport;

	/**
	 * The location
	 */
	@Expose
	@SerializedName("location")
	private TalvezoLocation location;


	/**
	 * The video
	 */
	@Expose
	@SerializedName("video")
	private TalvezoAnswerVideo video;

	/**
	 * Sets only text, question id, image flag, report flag and user id. All other fields keep null.
	 */
	@Deprecated
	public TalvezoAnswer(
			String mText,
			String mQuestionId,
			Boolean hasImage,
			Boolean isReport,
			String userId)
	{
		
		this.mText=mText;
		this.hasImage = hasImage;
		this.mQuestionId = mQuestionId;
		this.userId = userId;
		// The Boolean argument is unboxed into the primitive field here, so passing null throws a
		// NullPointerException.
		this.isReport = isReport;
	}
	
	@Deprecated
	public TalvezoAnswer(
			String mText,
			String mQuestionId,
			Boolean hasImage,
			String userId,
			TalvezoLocation location,
			boolean isReport,
			TalvezoAnswerVideo video)
	{
		
		this.mText=mText;
		this.isReport = isReport;
		this.hasImage = hasImage;
		this.mQuestionId = mQuestionId;
		this.userId = userId;
		this.location = location;
		this.video = video;	
	}
	
	/**
	 * This constructor leaves isReport false and location and video null, so any caller that needs
	 * those must use the setters.
	 */
	public TalvezoAnswer(
			String mText,
			media mMedia,
			String mQuestionId,
			String mAnswerId,
			String userId,
			Boolean hasImage,
			String canIThank,
			Boolean myQuestion
			)
	{
		
		this.mText=mText;
		this.mMedia = mMedia;
		this.mQuestionId = mQuestionId;
		this.mAnswerId = mAnswerId;
		this.userId = userId;
		this.hasImage = hasImage;
		this.canIThank=canIThank;
		this.myQuestion=myQuestion;
	}	
	public String getmText() {
		return mText;
	}

	public Boolean getMyQuestion() {
		return myQuestion;
	}

	public void setMyQuestion(Boolean myQuestion) {
		this.myQuestion = myQuestion;
	}

	public String getCanIThank() {
		return canIThank;
	}

	public void setCanIThank(String canIThank) {
		this.canIThank = canIThank;
	}

	public media getMedia() {
		return mMedia;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public Boolean getHasImage() {
		return hasImage;
	}

	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getmQuestionId() {
		return mQuestionId;
	}

	public void setmQuestionId(String mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public String getmAnswerId() {
		return mAnswerId;
	}

	/**
	 * The media Url
	 */
	public class media implements Serializable {
		
		/**
		 * media is an inner class, not a static one, so each instance belongs to an enclosing
		 * TalvezoAnswer.
		 */
		@Expose
		@SerializedName("type")
		private String mType;
		
		@Expose
		@SerializedName("url")
		private String mUrl;

		public String getmType() {
			return mType;
		}

		public String getmUrl() {
			return mUrl;
		}
		
		

	}

	/**
	 * Returns the JSON representation.
	 * 
	 * @return The JSON representation of this object.
	 */
	@Override
	public String toString() {
		
		
		// The Gson built here serializes only @Expose fields, and static fields such as
		// serialVersionUID are always skipped. The nested location and video objects are written
		// according to their own @Expose annotations.
		Gson gson = new GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation().create();
		
		// The JSON is logged at error level under the tag "talvezo" every time toString runs. The
		// object is then serialized a second time for the return value.
		TalvezoLog.e("talvezo", ""+gson.toJson(this));
		
		return gson.toJson(this);
	}

	/**
	 * @return the video
	 */
	public TalvezoAnswerVideo getTalvezoAnswerVideo() {
		return video;
	}

	/**
	 * @param video the video to set
	 */
	public void setTalvezoAnswerVideo(TalvezoAnswerVideo video) {
		this.video = video;
	}

	public boolean isReport() {
		return isReport;
	}

	public void setReport(boolean isReport) {
		this.isReport = isReport;
	}
}
