/*
 * Stand-in for Mixpanel, whose service can't be had here: only the calls the SDK makes. It logs
 * what it is given under the tag "MixpanelAPI".
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";

    private static MixpanelAPI instance;

    private final People people = new People();

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        if (instance == null) {
            instance = new MixpanelAPI();
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public People getPeople() {
        return people;
    }

    public static class People {

        public void set(JSONObject properties) {
            Log.i(TAG, "people " + properties);
        }

        public void set(String property, Object value) {
            Log.i(TAG, "people " + property + "=" + value);
        }
    }
}
