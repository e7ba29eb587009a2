/*
 * Static helpers that send plain events, events with string parameters, and the current screen
 * name to Firebase Analytics. Each call looks up the FirebaseAnalytics instance for the given
 * context.
 */
package com.valrovio.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FacebookAnalytics {

    public static void simpleEvent(Context ctx, String id){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle b = new Bundle();
        mFirebaseAnalytics.logEvent(id, b);
    }

    /**
     * Each map entry becomes a string parameter in the bundle and is also logged. A null map
     * throws in the loop.
     */
    public static void FBEventsWhitParams(Context ctx, String id, HashMap<String, String > keyValue  ){
        Bundle b = new Bundle();
        for(String k : keyValue.keySet()){
            b.putString(k, keyValue.get(k));
            Log.e("Params", "Event:"+id +" -Key:" + k + "-Value :" + keyValue.get(k));
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        mFirebaseAnalytics.logEvent(id, b);
    }

    public static void FireBaseScreenTracking(Activity ctx, String screenName){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        // Passing null as the class override lets Firebase record the activity's own class name.
        mFirebaseAnalytics.setCurrentScreen(ctx, screenName , null /* class override */ );
    }
}
