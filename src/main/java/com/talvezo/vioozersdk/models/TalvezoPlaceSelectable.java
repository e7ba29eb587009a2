/*
 * Pairs a place name with a selection flag and an optional TalvezoLocation. Of the three
 * constructors, only the three-argument one sets the location; the others leave it null, and the
 * one-argument form also leaves isSelected false.
 */
package com.talvezo.vioozersdk.models;

import com.talvezo.vioozersdk.location.TalvezoLocation;

public class TalvezoPlaceSelectable 
{
	public TalvezoPlaceSelectable(String locationName, boolean isSelected,TalvezoLocation location) 
	{
		this.locationName = locationName;
		this.isSelected = isSelected;
		this.location = location;
	}

	private String locationName;
	private TalvezoLocation location;
	private boolean isSelected;
	
	public TalvezoLocation getLocation() 
	{
		return location;
	}

	public void setLocation(TalvezoLocation location) 
	{
		this.location = location;
	}

	public String getLocationName() 
	{
		return locationName;
	}

	public void setLocationName(String locationName) 
	{
		this.locationName = locationName;
	}

	public boolean isSelected() 
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected) 
	{
		this.isSelected = isSelected;
	}
	
	/**
	 * Leaves location null; set it later with setLocation if needed.
	 */
	public TalvezoPlaceSelectable(String locationName, boolean isSelected) {
		super();
		this.locationName = locationName;
		this.isSelected = isSelected;
	}
	
	public TalvezoPlaceSelectable(String locationName) {
		super();
		this.locationName = locationName;
	}

	@Override
	public String toString() {
		// Prints name and selection flag only; the location is left out.
		return "PlaceSelectable [locationName=" + locationName + ", isSelected=" + isSelected
				+"]";
	}
	
}
