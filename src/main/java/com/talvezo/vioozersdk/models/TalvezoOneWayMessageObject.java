/*
 * Gson model holding four strings read from snake_case JSON keys: button data, an HTML body, that
 * body's background color as a hex string, and a push text. Nothing here parses or checks the
 * values; they are stored exactly as received.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalvezoOneWayMessageObject implements Serializable {

	/**
	 * Kept as a single raw string, not a list, so any structure inside it is not interpreted here.
	 */
	@Expose
	@SerializedName("buttons")
	private String buttons;

	@Expose
	@SerializedName("html_background_color_hex")
	private String htmlBackgroundColorHex;

	@Expose
	@SerializedName("html")
	private String html;

	@Expose
	@SerializedName("push_text")
	private String pushText;

	public String getButtons() {
		return buttons;
	}

	public void setButtons(String buttons) {
		this.buttons = buttons;
	}

	public String getHtmlBackgroundColorHex() {
		return htmlBackgroundColorHex;
	}

	public void setHtmlBackgroundColorHex(String htmlBackgroundColorHex) {
		this.htmlBackgroundColorHex = htmlBackgroundColorHex;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPushText() {
		return pushText;
	}

	public void setPushText(String pushText) {
		this.pushText = pushText;
	}

}
