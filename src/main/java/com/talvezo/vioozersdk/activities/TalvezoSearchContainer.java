/*
 * Searches places by text and opens the ask screen for the one tapped. The editor action runs
 * search, whose result comes back through this activity's own listener methods.
 * onPopularLocationsAvailable rebuilds places, which the item click reads by position.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.adapters.TalvezoLocationsAdapter;
import com.talvezo.vioozersdk.interfaces.TalvezoPopularLocationsLisitner;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoPopularLocation;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.MultipleLocationsException;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.util.ArrayList;

/**
 * Finds places for a query (GET_POPULAR_LOCATIONS); a tap on one asks a question there.
 */
public class TalvezoSearchContainer extends Activity implements TalvezoPopularLocationsLisitner {

    /**
     * Replaced on each result, in the adapter's row order, so a row position indexes it directly.
     */
    private final ArrayList<TalvezoLocation> places = new ArrayList<>();
    private ListView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talvezo_search);
        results = findViewById(R.id.search_results);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A single place with multi false never makes showAskMultipleQuestionsActivity
                // throw; the catch only satisfies the checked exception.
                ArrayList<TalvezoLocation> place = new ArrayList<>();
                place.add(places.get(position));
                try {
                    // No categories, text or group id are passed, so the ask screen opens with an
                    // empty text field and send posts a new question.
                    BalconyAPI.sharedInstance(TalvezoSearchContainer.this).showAskMultipleQuestionsActivity(place, null, false, null, null);
                } catch (MultipleLocationsException e) {
                    TalvezoLog.e("talvezo", "search", e);
                }
            }
        });
        ((EditText) findViewById(R.id.search_query)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString());
                return true;
            }
        });
    }

    private void search(final String query) {
        String userId = TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
        // For the query cafe and user U the query string is query=cafe&userId=U.
        TalvezoVolleySingleton.getInstance(this).getRequestQueue().add(new TalvezoVolleyRequestFactory(this).createRequest(
                TalvezoVolleyRequestFactory.RequestType.GET_POPULAR_LOCATIONS, "query=" + query + "&userId=" + userId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<TalvezoPopularLocation> found = new Gson().fromJson(response,
                                new TypeToken<ArrayList<TalvezoPopularLocation>>() {}.getType());
                        // Both outcomes go through the listener interface this activity
                        // implements.
                        onPopularLocationsAvailable(found, query);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onErrorGetPopularLocations(error);
                    }
                }));
    }

    @Override
    public void onErrorGetPopularLocations(VolleyError error) {
        TalvezoLog.e("talvezo", "search failed", error);
    }

    @Override
    public void onPopularLocationsAvailable(ArrayList<TalvezoPopularLocation> found, String forQuery) {
        // Cleared first, so results of an earlier query never mix with the new ones.
        places.clear();
        for (TalvezoPopularLocation place : found) {
            // Each found place is copied into a TalvezoLocation with its id, name, address and
            // coordinates, and marked checked.
            places.add(new TalvezoLocation.TalvezoLocationBuilder().placeId(place.getPlaceId()).locationName(place.getName())
                    .address(place.getAddress()).latitude(place.getLatitude()).longitude(place.getLongitude()).isChecked(true).build());
        }
        // A new adapter for each result set, over the rebuilt places.
        results.setAdapter(new TalvezoLocationsAdapter(this, places));
    }
}
