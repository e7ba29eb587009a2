/*
 * Holds a question group id together with its status string; the fields have no Gson annotations,
 * so Gson maps them under their own names.
 */
package com.talvezo.vioozersdk.models;

import java.io.Serializable;

public class TalvezoQuestionsGroupId implements Serializable {
		 
	String questionGroupId;
	String status;
	

	public String getQuestionGroupId() {
		return questionGroupId;
	}

	public void setQuestionGroupId(String questionGroupId) {
		this.questionGroupId = questionGroupId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
