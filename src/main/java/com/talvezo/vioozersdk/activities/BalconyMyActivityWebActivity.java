/*
 * Loads the user's activities from the server and lays them out as one flat list, with an optional
 * HTML push dialog shown over it as soon as the screen opens.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.adapters.MyActivitiesAdapter;
import com.talvezo.vioozersdk.fragments.PushHTMLDialogFragment;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoFeedItem;
import com.talvezo.vioozersdk.models.TalvezoJSONObject;
import com.talvezo.vioozersdk.models.TalvezoMyActivitiesModel;
import com.talvezo.vioozersdk.models.TalvezoSupeActivitiesModel;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.util.ArrayList;

/**
 * My activities: each section of GET_MY_ACTIVITIES as a title row followed by its items. Opened
 * from an HTML push, it shows the push over the list.
 */
public class BalconyMyActivityWebActivity extends Activity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activities);
        list = findViewById(R.id.my_activities_list);

        // The push extra is optional; when present, its dialog is shown at once, without waiting
        // for the list.
        PushNotificationHtmlObject push = (PushNotificationHtmlObject) getIntent().getSerializableExtra("pushNotificationHtmlObject");
        if (push != null) {
            PushHTMLDialogFragment.newInstance(push).show(getFragmentManager().beginTransaction(), "txn_tag");
        }

        // The query carries only the stored userId, as userId=U.
        TalvezoVolleySingleton.getInstance(this).getRequestQueue().add(new TalvezoVolleyRequestFactory(this).createRequest(
                TalvezoVolleyRequestFactory.RequestType.GET_MY_ACTIVITIES,
                "userId=" + TalvezoGlobalParameters.getGlobalParameter(this).getUserId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        show(new Gson().fromJson(response, TalvezoSupeActivitiesModel.class));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no adapter is set and the list stays empty.
                        TalvezoLog.e("talvezo", "my activities not loaded", error);
                    }
                }));
    }

    /**
     * Flattens sections into rows in server order: section A with two items and B with one give A,
     * a1, a2, B, b1, five rows.
     */
    private void show(TalvezoSupeActivitiesModel activities) {
        ArrayList<TalvezoFeedItem> rows = new ArrayList<>();
        for (TalvezoMyActivitiesModel section : activities.getFeed()) {
            // A title row carries only the section title in its last argument; the other fields
            // are placeholders, and setIsTitle sets it apart from item rows.
            TalvezoFeedItem title = new TalvezoFeedItem(0, null, null, null, false, null, 0, section.getTitle());
            title.setIsTitle(true);
            rows.add(title);
            for (TalvezoJSONObject item : section.getItems()) {
                rows.add(item.getFeedItem());
            }
        }
        list.setAdapter(new MyActivitiesAdapter(this, rows, this));
    }
}
