package com.talvezo.vioozersdk.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Feed entry with no Gson annotations. JSON keys equal the field names, and toString writes every
 * instance field.
 */
public class TalvezoAnswerFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	
	/**
	 * The answerId
	 */
	private String answerId;
	
	private long creationTime;
	
	/**
	 * Typed as the nested media class below, which is a separate type from TalvezoAnswer.media
	 * even though the two have the same shape.
	 */
	private media media;
	
	private String questionId;

	private String text;
	
	public TalvezoAnswerFeed(String answerId, long creationTime, com.talvezo.vioozersdk.models.TalvezoAnswerFeed.media media,
			String questionId, String text) {
		this.answerId = answerId;
		this.creationTime = creationTime;
		this.media = media;
		this.questionId = questionId;
		this.text = text;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public media getMedia() {
		return media;
	}

	public void setMedia(media media) {
		this.media = media;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Gson skips static fields, so this constant never shows up in toString's JSON.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * The media Url
	 */
	public class media implements Serializable {
		
		@SerializedName("type")
		private String mType;
		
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
		// Plain Gson, so no @Expose filter applies here, unlike TalvezoAnswer.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
}
