/*
 * A callback that receives popular locations along with the query string they answer, or the
 * Volley error when the request fails.
 */
package com.talvezo.vioozersdk.interfaces;

import com.android.volley.VolleyError;
import com.talvezo.vioozersdk.models.TalvezoPopularLocation;

import java.util.ArrayList;

public interface TalvezoPopularLocationsLisitner {
	public void onPopularLocationsAvailable(ArrayList<TalvezoPopularLocation> talvezoPopularLocations, final String forQuery);
	public void onErrorGetPopularLocations(VolleyError error);
}
