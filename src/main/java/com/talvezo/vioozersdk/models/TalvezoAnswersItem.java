package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer row. Several JSON keys differ from the field names: answer_id, age_text, media_url
 * and answer_text, and answerRating binds to myRating.
 */
public class TalvezoAnswersItem implements Serializable {

	
	boolean reportBallonOpened;
	
	boolean reported;
	
	

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("thumbUrl")
	private String thumbUrl;
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public float getRatingNumber() {
		return ratingNumber;
	}

	public void setRatingNumber(float ratingNumber) {
		this.ratingNumber = ratingNumber;
	}

	public boolean isAlreadyRated() {
		return alreadyRated;
	}

	public void setAlreadyRated(boolean alreadyRated) {
		this.alreadyRated = alreadyRated;
	}

	public float ratingNumber;
	public boolean alreadyRated;
	
	
	
	/**
	 * The answerId
	 */
	@Expose
	@SerializedName("answer_id")
	private String answerId;

	@Expose
	@SerializedName("thanks")
	private TalvezoThank thanks;


	@Expose
	@SerializedName("age_text")
	private String ageText;


	public String getAgeText() {
		return ageText;
	}

	public void setAgeText(String ageText) {
		this.ageText = ageText;
	}

	public boolean isReportBallonOpened() {
		return reportBallonOpened;
	}

	public void setReportBallonOpened(boolean reportBallonOpened) {
		this.reportBallonOpened = reportBallonOpened;
	}

	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	/**
	 * 
	 * @return
	 * The thanks
	 */
	public TalvezoThank getThanks() {
		return thanks;
	}

	/**
	 * 
	 * @param thanks
	 * The thanks
	 */
	public void setThanks(TalvezoThank thanks) {
		this.thanks = thanks;
	}

	/**
	 * The creationTime
	 */
	@Expose
	@SerializedName("creationTime")
	private double creationTime;
	/**
	 * The creationTimeHuman
	 */
	@Expose
	@SerializedName("creationTimeHuman")
	private String creationTimeHuman;
	/**
	 * The mediaUrl
	 */
	@Expose
	@SerializedName("media_url")
	private String mediaUrl;
	/**
	 * The myRating
	 */
	@Expose
	@SerializedName("answerRating")
	private Float myRating;
	/**
	 * The userRating
	 */
	@Expose
	@SerializedName("userRating")
	private float userRating;
	/**
	 * The text
	 */
	@Expose
	@SerializedName("answer_text")
	private String text;
	/**
	 * Holds a TalvezoAnswerVideoFeed, not a TalvezoAnswerVideo.
	 */
	@Expose
	@SerializedName("video")
	private TalvezoAnswerVideoFeed video;

	/**
	 * 
	 * @return
	 * The answerId
	 */
	public String getAnswerId() {
		return answerId;
	}

	/**
	 * 
	 * @param answerId
	 * The answerId
	 */
	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	/**
	 * 
	 * @return
	 * The creationTime
	 */
	public double getCreationTime() {
		return creationTime;
	}

	/**
	 * 
	 * @param creationTime
	 * The creationTime
	 */
	public void setCreationTime(double creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * 
	 * @return
	 * The creationTimeHuman
	 */
	public String getCreationTimeHuman() {
		return creationTimeHuman;
	}

	/**
	 * 
	 * @param creationTimeHuman
	 * The creationTimeHuman
	 */
	public void setCreationTimeHuman(String creationTimeHuman) {
		this.creationTimeHuman = creationTimeHuman;
	}

	/**
	 * 
	 * @return
	 * The mediaUrl
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * 
	 * @param mediaUrl
	 * The mediaUrl
	 */
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	/**
	 * 
	 * @return
	 * The text
	 */
	public String getText() {
		return text;
	}

	/**
	 * 
	 * @param text
	 * The text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 
	 * @return
	 * The myRating
	 */
	public Float getMyRating() {
		return myRating;
	}

	/**
	 * 
	 * @param myRating
	 * The myRating
	 */
	public void setMyRating(Float myRating) {
		this.myRating = myRating;
	}

	/**
	 * 
	 * @return
	 * The userRating
	 */
	public float getUserRating() {
		return userRating;
	}

	/**
	 * 
	 * @param userRating
	 * The userRating
	 */
	public void setUserRating(float userRating) {
		this.userRating = userRating;
	}
	
	/**
	 * Constructor
	 * @param answerId
	 * @param creationTime
	 * @param creationTimeHuman
	 * @param mediaUrl
	 * @param video
	 * @param myRating
	 * @param userRating
	 * @param text
	 */
	public TalvezoAnswersItem(String answerId, double creationTime,
			String creationTimeHuman, String mediaUrl, TalvezoAnswerVideoFeed video, Float myRating,
			float userRating, String text) {
		// thanks, ageText, thumbUrl and the local flags are not set here and stay null, 0 or
		// false.
		super();
		this.answerId = answerId;
		this.creationTime = creationTime;
		this.creationTimeHuman = creationTimeHuman;
		this.mediaUrl = mediaUrl;
		this.video = video;
		// myRating is boxed and may be null, while userRating is primitive and defaults to 0.
		this.myRating = myRating;
		this.userRating = userRating;
		this.text = text;
	}

	@Override
	public String toString() {
		// Includes answerId, thanks, the times, mediaUrl, both ratings and text. It omits video,
		// ageText, thumbUrl and the local flags.
		return "TalvezoAnswersItem [answerId=" + answerId + ", thanks="
				+ thanks + ", creationTime=" + creationTime
				+ ", creationTimeHuman=" + creationTimeHuman + ", mediaUrl="
				+ mediaUrl + ", myRating=" + myRating + ", userRating="
				+ userRating + ", text=" + text + "]";
	}

	/**
	 * @return the video
	 */
	public TalvezoAnswerVideoFeed getVideo() {
		return video;
	}

	/**
	 * @param video the video to set
	 */
	public void setVideo(TalvezoAnswerVideoFeed video) {
		this.video = video;
	}
}
