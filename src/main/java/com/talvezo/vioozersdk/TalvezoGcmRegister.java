/*
 * Obtains a push registration id for the device and caches it in the "talvezo" preferences file
 * together with the app's versionCode. register stores the context in a static field that every
 * helper reads. It then checks Play Services. If a cached id exists it goes straight to the
 * listener; otherwise an AsyncTask calls GoogleCloudMessaging.register with the project id, saves
 * the result and notifies the listener. A failed registration is logged and sent as an analytics
 * event, and the listener is not called.
 */
package com.talvezo.vioozersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class TalvezoGcmRegister {

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Shared by register and the background task; the task creates it again if it is still null.
     */
    static GoogleCloudMessaging gcm;
    static String regid;
    /**
     * Set by register and read by every helper and by the background task, so register has to run
     * before any of them.
     */
    static Context mContext;
    SharedPreferences prefs;
    AtomicInteger msgId = new AtomicInteger();

    //Flow start here
    public static void register(final Context context, final BalconyAPI.GCMRegistartionListener gcmRegistartionListener, String projectId) {
        mContext = context;
        // When Play Services is unavailable the method only logs, and the listener is never
        // called.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(mContext);
            regid = getRegistrationId(mContext);
            // Empty means either no id was stored or the stored one was saved under a different
            // versionCode.
            if (regid.isEmpty()) {
                registerInBackground(gcmRegistartionListener, projectId);
            } else {
                // Here the listener runs synchronously on the caller's thread, whereas the
                // background path calls it from the worker thread.
                gcmRegistartionListener.onGCMRegisterFinish(regid);
            }
        } else {
            TalvezoLog.i("talvezo", "No valid Google Play Services APK found.");
        }
    }

    private static boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Both recoverable and unrecoverable errors return false; only the unrecoverable case
            // is logged.
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                TalvezoLog.i("talvezo", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Example: an id saved with versionCode 3 while the installed app is at 4 yields "", so
        // register fetches a new id. A missing stored version reads as Integer.MIN_VALUE, which
        // differs from any ordinary versionCode.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            TalvezoLog.i("talvezo", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * The context argument is not used; the file is opened through the static mContext.
     */
    private static SharedPreferences getGCMPreferences(Context context) {

        // Uses the "talvezo" file, separate from the "talvezo_preference" file used by
        // TalvezoGlobalParameters.
        return mContext.getSharedPreferences("talvezo", Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            // The lookup is for this app's own package; the checked exception is rethrown
            // unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void registerInBackground(final BalconyAPI.GCMRegistartionListener gcmRegistartionListener, final String projectId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    regid = gcm.register(projectId);
                    msg = "Device registered, registration ID=" + regid;
                    // Saved before the listener runs, so a later register call finds this id in
                    // the cache instead of registering again.
                    storeRegistrationId(mContext, regid);
                    gcmRegistartionListener.onGCMRegisterFinish(regid);
                } catch (IOException ex) {
                    // The "Error" prefix is what onPostExecute matches on to decide whether to
                    // send the failure event.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                TalvezoLog.i("talvezo", "register to push in background finish with: " + msg);
                // Runs on the main thread after doInBackground; the event name joins the stored
                // user id and TalvezoDefinitions.mode.
                if (msg.contains("Error"))
                    TalvezoAnalyticsSdk.getInstance(mContext).sendEvent("ERROR GETTING REG ID FROM GCM:."
                            + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId() + "." + TalvezoDefinitions.mode, msg, mContext);

            }
        }.execute();
    }

    private static void sendRegistrationIdToBackend() {
    }

    /**
     * The current versionCode is saved next to the id so getRegistrationId can detect that an app
     * update has made it stale.
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }
}
