/*
 * Pairs a full image with a preview image for a question, under the JSON keys image and
 * imagePreview. Both fields carry @Expose, so they are kept even by a Gson built with
 * excludeFieldsWithoutExposeAnnotation, while the fields of the two types they hold would not be.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoQuestionMedia implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("image")
	private TalvezoQuestionMediaImage talvezoQuestionMediaImage;
	
	@Expose
	@SerializedName("imagePreview")
	private TalvezoQuestionMediaPreview talvezoQuestionMediaPreview;

	public TalvezoQuestionMediaImage getTalvezoQuestionMediaImage() {
		return talvezoQuestionMediaImage;
	}

	public void setTalvezoQuestionMediaImage(
			TalvezoQuestionMediaImage talvezoQuestionMediaImage) {
		this.talvezoQuestionMediaImage = talvezoQuestionMediaImage;
	}

	public TalvezoQuestionMediaPreview getTalvezoQuestionMediaPreview() {
		return talvezoQuestionMediaPreview;
	}

	public void setTalvezoQuestionMediaPreview(
			TalvezoQuestionMediaPreview talvezoQuestionMediaPreview) {
		this.talvezoQuestionMediaPreview = talvezoQuestionMediaPreview;
	}
	
	
}
