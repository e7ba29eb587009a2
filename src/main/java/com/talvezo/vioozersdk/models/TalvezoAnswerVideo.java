package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding
 * or removing members changes it and stops older streams from reading back.
 */
public class TalvezoAnswerVideo implements Serializable {

	/**
	 * The videoId
	 */
	@Expose
	@SerializedName("videoId")
	private String videoId;
	/**
	 * The ext
	 */
	@Expose
	@SerializedName("ext")
	private String ext;
	/**
	 * the size
	 */
	@Expose
	@SerializedName("size")
	private Integer size;
	/**
	 * the TalvezoAnswerVideoMetadata
	 */
	@Expose
	@SerializedName("metadata")
	private TalvezoAnswerVideoMetadata metadata;
	/**
	 * the isNew
	 */
	@Expose
	@SerializedName("isNew")
	private Boolean isNew;


	/**
	 * Constructor
	 * @param videoId
	 * @param ext
	 * @param size
	 * @param metadata
	 * @param isNew
	 */
	public TalvezoAnswerVideo(
			String videoId,
			String ext,
			Integer size,
			TalvezoAnswerVideoMetadata metadata,
			Boolean isNew
			) {
		// Stores the references as given. metadata is not copied, so later changes to it show
		// through.
		this.videoId = videoId;
		this.ext = ext;
		this.size = size;
		this.metadata = metadata;
		this.isNew = isNew;
	}

	/**
	 * 
	 * @return
	 * The videoId
	 */
	public String getVideoId() {
		return videoId;
	}

	/**
	 * 
	 * @param videoId
	 * The videoId
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * 
	 * @return
	 * The ext
	 */
	public String getExt() {
		return ext;
	}

	/**
	 * 
	 * @param ext
	 * The ext
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * 
	 * @return
	 * The size
	 */
	public Integer getSize() {
		// Boxed, so a missing key reads as null rather than 0.
		return size;
	}

	/**
	 * 
	 * @param size
	 * The size
	 */
	public void setSize(Integer size) {
		this.size = size;
	}

	/**
	 * 
	 * @return
	 * The metadata
	 */
	public TalvezoAnswerVideoMetadata getMetadata() {
		return metadata;
	}

	/**
	 * 
	 * @param metadata
	 * The metadata
	 */
	public void setMetadata(TalvezoAnswerVideoMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * 
	 * @return
	 * The isNew
	 */
	public Boolean getIsNew() {
		// Boxed, so this may be null as well as true or false.
		return isNew;
	}

	/**
	 * 
	 * @param isNew
	 * The isNew
	 */
	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}



}
