/*
 * Serializable Gson model for a language's predefined question set: a default index, an
 * empty-question template, the language, and a list of TalvezoShortLongPreQuestions. The class
 * only stores what it is given; nothing here checks that the default index falls inside the list.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TalvezoPredefinedQuestions implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON key "defaultQuestionIndex" is read into this field; when the key is absent it keeps
	 * 0.
	 */
	@Expose
	@SerializedName("defaultQuestionIndex")
	private int defQuestion;

	@Expose
	@SerializedName("emptyQuestionTemplate")
	private String emptyTemplate;

	@Expose
	@SerializedName("language")
	private String language;

	/**
	 * Null when the JSON lacks "questions"; the getter returns the stored list reference, so
	 * changes through it affect this object.
	 */
	@Expose
	@SerializedName("questions")
	private ArrayList<TalvezoShortLongPreQuestions> questionsArray;

	public int getDefQuestion() {
		return defQuestion;
	}

	public void setDefQuestion(int defQuestion) {
		this.defQuestion = defQuestion;
	}

	public String getEmptyTemplate() {
		return emptyTemplate;
	}

	public void setEmptyTemplate(String emptyTemplate) {
		this.emptyTemplate = emptyTemplate;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public ArrayList<TalvezoShortLongPreQuestions> getQuestionsArray() {
		return questionsArray;
	}

	public void setQuestionsArray(ArrayList<TalvezoShortLongPreQuestions> questionsArray) {
		this.questionsArray = questionsArray;
	}

	/**
	 * All four fields are set straight from the arguments, with no null or range checks.
	 */
	public TalvezoPredefinedQuestions(int defQuestion, String emptyTemplate, String language,
			ArrayList<TalvezoShortLongPreQuestions> questionsArray) {
		this.defQuestion = defQuestion;
		this.emptyTemplate = emptyTemplate;
		this.language = language;
		this.questionsArray = questionsArray;
	}

}
