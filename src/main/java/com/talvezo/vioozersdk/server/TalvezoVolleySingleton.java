/*
 * Lazily creates one Volley RequestQueue bound to the application context and hands it out through
 * an instance getter or a static getter.
 */
package com.talvezo.vioozersdk.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class TalvezoVolleySingleton {


    private static TalvezoVolleySingleton mInstance;
    /**
     * Static, so getRequestQueueStatic returns null until getInstance has run once.
     */
    private static RequestQueue requestQueue;

    private TalvezoVolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);

    }

    /**
     * Only the first call's context builds the queue, and later contexts are ignored.
     */
    public static TalvezoVolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            //getApplicationContext() is key, it keeps you from leaking the
            //Activity or BroadcastReceiver if someone passes one in.
            mInstance = new TalvezoVolleySingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RequestQueue getRequestQueueStatic() {
        return requestQueue;
    }

}
