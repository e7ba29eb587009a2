/*
 * Holds an image's height, width and url. With no @SerializedName, Gson reads and writes these
 * fields under their own names, such as height_px and url.
 */
package com.talvezo.vioozersdk.models;

import java.io.Serializable;

public class TalvezoQuestionMediaImage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int height_px;
	private int width_px;
	private String url;
	
	
	public int getHeight_px() {
		return height_px;
	}
	public void setHeight_px(int height_px) {
		this.height_px = height_px;
	}
	public int getWidth_px() {
		return width_px;
	}
	public void setWidth_px(int width_px) {
		this.width_px = width_px;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	 
	
}
