/*
 * Stand-in for the OneSignal push SDK, whose server can't be had here: only the calls the app
 * makes. It keeps the tags it is sent and answers getTags from them on another thread.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    private static final JSONObject tags = new JSONObject();

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static void sendTag(String key, String value) {
        synchronized (tags) {
            try {
                tags.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Calls the handler with a copy of the kept tags, or null while none are kept. */
    public static void getTags(final GetTagsHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject copy = null;
                synchronized (tags) {
                    try {
                        copy = tags.length() == 0 ? null : new JSONObject(tags.toString());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                handler.tagsAvailable(copy);
            }
        }, "OS_GETTAGS").start();
    }
}
