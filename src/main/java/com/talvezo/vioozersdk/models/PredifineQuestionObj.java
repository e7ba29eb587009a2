/*
 * Pairs a question's text with a clicked flag. The flag starts at false, and the text stays null
 * until setTextQuestion is called.
 */
package com.talvezo.vioozersdk.models;

public class PredifineQuestionObj {

	String textQuestion;
	boolean isClicked;
	
	public PredifineQuestionObj(){
		isClicked=false;
	}
	
	
	public String getTextQuestion() {
		return textQuestion;
	}
	public void setTextQuestion(String textQuestion) {
		this.textQuestion = textQuestion;
	}
	public boolean isClicked() {
		return isClicked;
	}
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
	

}
