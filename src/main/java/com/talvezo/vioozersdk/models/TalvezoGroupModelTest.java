/*
 * Serializable Gson model with two lists: "groups", holding TalvezoGroupHolder entries, and
 * "places", holding TalvezoPopularLocation entries; the getters return the stored list references,
 * not copies.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.groups.TalvezoGroupHolder;

import java.io.Serializable;
import java.util.List;

public class TalvezoGroupModelTest implements Serializable {
	
	

	@Override
	public String toString() {
		// Prints only the groups list; places does not appear in the output.
		return "TalvezoGroupModelTest{" +
				"groups=" + groups +
				'}';
	}

	private static final long serialVersionUID = 1L;
	

	@Expose
	@SerializedName("groups")
	private List<TalvezoGroupHolder> groups;
	public List<TalvezoGroupHolder> getGroups() {
		return groups;
	}
	public void setGroups(List<TalvezoGroupHolder> groups) {
		this.groups = groups;
	}
	public List<TalvezoPopularLocation> getPlaces() {
		return places;
	}
	public void setPlaces(List<TalvezoPopularLocation> places) {
		this.places = places;
	}
	@Expose
	@SerializedName("places")
	private List<TalvezoPopularLocation> places;

}
