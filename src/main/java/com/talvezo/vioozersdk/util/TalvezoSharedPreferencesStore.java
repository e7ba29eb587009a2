/*
 * Saves and reads flags, ints, strings and Gson-serialized objects in one private preferences
 * file. Nearly every accessor first fills the shared cache and then reads or writes through it,
 * while delete opens the same file directly. Defaults differ by getter: -1 for ints, "empty" for
 * strings, false or true for the various boolean flags, a caller-supplied value for the invite
 * flag, and null for objects. Every write uses apply, so the value is visible in memory
 * immediately and saved to disk later, with no error reported.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;

/**
 * Lazily caches one SharedPreferences for "talvezo_preference" and one Gson in static fields. The
 * first caller's application context is used, and there is no locking.
 */
public class TalvezoSharedPreferencesStore {
    private static SharedPreferences prefs;
    private static Gson gson;

    /**
     * Get int value from preferences with its key
     */
    public static int getIntFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        // A stored -1 cannot be told apart from a missing key.
        return prefs.getInt(key, -1);

    }

    /**
     * Get String value from preferences with its key
     */
    public static String getStringFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        // Missing keys return the literal "empty", not null, so callers must test for that text.
        return prefs.getString(key, "empty");


    }

    /**
     * Get boolean value from preferences with its key
     */
    public static boolean getBooleanFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, false);

    }

    /**
     * Get the boolean from the preferences for the invitation
     */
    public static boolean getBooleanInviteFromPreferences(String key, Context context, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        // Unlike the other boolean getters, the caller chooses the fallback used when the key is
        // absent.
        return prefs.getBoolean(key, defaultValue);

    }

    /**
     * Put bool for the invitation in preferences
     */
    public static void putBooleanInviteFromPreferences(String key, boolean value, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory value at once and writes to disk asynchronously, so a read
        // right after this call already sees the new value.
        editor.apply();

    }

    /**
     * Get the boolean isUteeFirstTimeFromPreferences preferencies
     */
    public static boolean getBooleanIsUteeFirstTimeFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        // Defaults to true, so the first-time check stays true until false has been stored under
        // this key.
        return prefs.getBoolean(key, true);
    }

    /**
     * Save the is utee first time preference
     */
    public static void putBooleanIsUteeFirstTimeFromPreferences(String key, boolean value, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Get the boolean value for the walk through preferences
     */
    public static boolean getBooleanWalktroughFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, false);

    }

    /**
     * Put walktrough boolean preference
     */
    public static void putBooleanWalktroughPreferences(String key, boolean value, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Get the wallktrough condition
     */
    public static boolean getBooleanAnswerWalktroughFromPreferences(String key, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }

        return prefs.getBoolean(key, false);

    }

    /**
     * Save wallktrough status
     */
    public static void putBooleanAnswerWalktroughPreferences(String key, boolean value, Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Put object in the shared preference
     */
    public static void putInSharedPreferences(Object object, String key, Context context) {

        if (gson == null)
            gson = new Gson();
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        // The whole object is stored as one JSON string under the key; getFromPreferences must be
        // given a class Gson can rebuild from that JSON.
        String json = gson.toJson(object);
        Editor editor = prefs.edit();
        editor.putString(key, json);
        editor.apply();

    }

    /**
     * Get the object from shared preferences
     */
    public static <T> T getFromPreferences(Class<T> className, String key, Context context) {
        if (gson == null)
            gson = new Gson();
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("talvezo_preference",
                    Context.MODE_PRIVATE);
        }
        // A missing key yields "", for which Gson returns null instead of throwing, so callers get
        // null for absent objects.
        String val = prefs.getString(key, "");
        return gson.fromJson(val, className);
    }

    /**
     * Delete object from share preferences
     */
    public static void delete(String key, Context context) {

        // Skips the cached instance; the framework gives back the same per-process object for this
        // file name, so the removal is seen by the cached readers too.
        Editor editor = context.getApplicationContext().getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }
}
