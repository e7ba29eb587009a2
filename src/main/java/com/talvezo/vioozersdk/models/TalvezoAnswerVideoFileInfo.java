/*
 * Holds a video file's creation date and its filename as strings. The date comes from the
 * snake_case key "file_creation_date". Because the only constructor takes both values, Gson
 * creates instances without calling it.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TalvezoAnswerVideoFileInfo {

	/**
	 * The file_creation_date
	 */
	@Expose
	@SerializedName("file_creation_date")
	private String fileCreationDate;


	public String getFileCreationDate() {
		return fileCreationDate;
	}

	public void setFileCreationDate(String fileCreationDate) {
		this.fileCreationDate = fileCreationDate;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * The filename
	 */
	@Expose
	@SerializedName("filename")
	private String filename;

	/**
	 * Constructor
	 * @param fileCreationDate
	 * @param filename
	 */
	public TalvezoAnswerVideoFileInfo(String fileCreationDate, String filename) {
		super();
		this.fileCreationDate = fileCreationDate;
		this.filename = filename;
	}




}
