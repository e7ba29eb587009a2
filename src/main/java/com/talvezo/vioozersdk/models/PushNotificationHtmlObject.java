/*
 * Describes a push notification whose content Gson maps from JSON: plain text, a badge count, a
 * button list, an HTML body with its background colour, tray text, a type, an HTML message id and
 * a value under the key "TALVEZO". It only stores and returns these values. It is Serializable, so
 * it can be passed whole wherever a Serializable is needed.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PushNotificationHtmlObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("text")
	private String text;
	
	/**
	 * This is a primitive int, so a missing "badge" key leaves it at 0 rather than null.
	 */
	@Expose
	@SerializedName("badge")
	private int badge;
	

	/**
	 * Stays null when the JSON has no "buttons" key. Callers should check for null before
	 * iterating.
	 */
	@Expose
	@SerializedName("buttons")
	private ArrayList<TalvezoButtonNotification> buttons;
	

	@Expose
	@SerializedName("html")
	private String html;
	

	@Expose
	@SerializedName("trayContent")
	private String trayContent;
	
	
	@Expose
	@SerializedName("htmlBackgroundColor")
	private String htmlBackgroundColor;	
	
	@Expose
	@SerializedName("type")
	private String type;

	/**
	 * Gson matches keys case-sensitively, so only the uppercase key "TALVEZO" fills this field.
	 */
	@Expose
	@SerializedName("TALVEZO")
	private String TALVEZO;
	
	
	@Expose
	@SerializedName("htmlMessageId")
	private String htmlMessageId;
	

	public String getHtmlMessageId() {
		return htmlMessageId;
	}

	public void setHtmlMessageId(String htmlMessageId) {
		this.htmlMessageId = htmlMessageId;
	}

	public String getHtmlBackgroundColor() {
		return htmlBackgroundColor;
	}

	public void setHtmlBackgroundColor(String htmlBackgroundColor) {
		this.htmlBackgroundColor = htmlBackgroundColor;
	}

	public String getTrayContent() {
		return trayContent;
	}

	public void setTrayContent(String trayContent) {
		this.trayContent = trayContent;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTALVEZO() {
		return TALVEZO;
	}

	/**
	 * The parameter name differs from the field's, so the field can be assigned without "this.".
	 */
	public void setTALVEZO(String talveZo) {
		TALVEZO = talveZo;
	}

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public ArrayList<TalvezoButtonNotification> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<TalvezoButtonNotification> buttons) {
		this.buttons = buttons;
	}
	
	
}
