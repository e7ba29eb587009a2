/*
 * Gives the host app one shared object, built on the application context, that brings the SDK up
 * and offers a few entry calls. initialize stores the key, sender id and language in
 * TalvezoGlobalParameters and the SP prefs. If online, it then registers a new user (REGISTER,
 * whose response gives the userId) or sends UPDATE_USER for the known one. afterUser then sends
 * the push token and asks for GET_CONFIGURATION; only that success stores the Config, starts
 * BalconyLocationService and calls the listener. Any failure in that chain only logs and raises
 * the static toTryInitializeAgain flag.
 */
package com.talvezo.vioozersdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v4.app.ActivityCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.interfaces.TalvezoEventListener;
import com.talvezo.vioozersdk.interfaces.TalvezoInviteFriendsListener;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.Config;
import com.talvezo.vioozersdk.models.TalvezoUser;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.services.BalconyLocationService;
import com.talvezo.vioozersdk.services.TalvezoWifiOnOffBrodcastRecciver;
import com.talvezo.vioozersdk.util.MultipleLocationsException;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLanguage;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The SDK's entry point for the host app: initialize registers the user, sends the push token,
 * fetches the configuration and starts location tracking.
 */
public class BalconyAPI {

    /** Set when initialize could not reach the server; the network receiver retries it. */
    public static boolean toTryInitializeAgain;

    /**
     * Created once by sharedInstance and kept for the life of the process.
     */
    private static BalconyAPI instance;

    private final Context context;

    /** True while a registration is in flight; an initialize that comes meanwhile does nothing. */
    private boolean registering;

    /** The small icon of the SDK's notifications. */
    public int notificationResId;

    public interface GCMRegistartionListener {
        void onGCMRegisterFinish(String regId);
    }

    /**
     * Runs only from sharedInstance, so the two connectivity receivers below are registered once
     * per instance.
     */
    private BalconyAPI(Context context) {
        this.context = context;
        // Defaults to the app's own icon; the field is public, so the host can replace it after
        // sharedInstance.
        notificationResId = context.getApplicationInfo().icon;
        // Connectivity changes reach only receivers registered at run time.
        IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new TalvezoVolleyRequestFactory.NetworkStateReceiver(), connectivity);
        context.registerReceiver(new TalvezoWifiOnOffBrodcastRecciver(), connectivity);
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two instances and
     * register the receivers twice; once built, the context of later calls is not used.
     */
    public static synchronized BalconyAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new BalconyAPI(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the api key, sender id and language (in prefs too, for a cold start), then registers
     * the user or updates it, sends the push token, fetches the configuration and starts location
     * tracking. The listener hears when all of it is done. A null api key or listener keeps the
     * ones already given.
     */
    public void initialize(String apiKey, TalvezoEventListener listener, TalvezoLanguage language, String senderId,
                           TalvezoInviteFriendsListener inviteFriendsListener) {
        // Only the REGISTER path sets this flag, so a repeated call while an UPDATE_USER or
        // configuration request is pending still goes on and sends its own requests.
        if (registering) {
            return;
        }
        final TalvezoGlobalParameters params = TalvezoGlobalParameters.getGlobalParameter(context);
        // The api key is put only when given, and this editor is written once, together with the
        // sender id, at the apply below.
        SharedPreferences.Editor sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
        if (apiKey != null) {
            params.setApiKey(apiKey);
            sp.putString("apiKey", apiKey);
        }
        // senderId is stored even when null; in SharedPreferences, putString of null removes the
        // key, so a null sender id clears the stored one.
        sp.putString("senderId", senderId).apply();
        // language must not be null: setLanguage would map null to Spanish, but language.name()
        // below would throw.
        setLanguage(language);
        // The screens read these two flags as booleans; until the host turns one off, both show.
        for (String flag : new String[]{TalvezoDefinitions.toShowTalvezoRights, TalvezoDefinitions.toShowMtfan}) {
            // Only absent values are written, so a false the host stored earlier stays false.
            if (TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, flag, context) == null) {
                TalvezoSharedPreferencesStore.putInSharedPreferences(true, flag, context);
            }
        }
        if (listener != null) {
            params.setEventListener(listener);
        }
        if (inviteFriendsListener != null) {
            params.setInviteFriendsListener(inviteFriendsListener);
        }

        final TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(context);
        // Everything above is stored before this check, so an offline call still keeps the key,
        // language and listeners for the retry.
        if (!factory.isOnline()) {
            // Offline, no request is sent and the listener is not called; the flag alone marks
            // that initialize must run again.
            toTryInitializeAgain = true;
            return;
        }
        final RequestQueue queue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
        // One error handler for every request of the chain; it leaves registering alone, which the
        // REGISTER error wrapper clears itself.
        final Response.ErrorListener retryLater = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TalvezoLog.e("talvezo", "initialize failed", error);
                toTryInitializeAgain = true;
            }
        };
        // No stored userId means the server must issue one first; otherwise the known user is only
        // updated.
        if (params.getUserId() == null) {
            JsonObject body = new JsonObject();
            body.addProperty("apiKey", params.getApiKey());
            body.addProperty("language", language.name());
            // Set before the request is queued, so a second initialize arriving before the
            // response returns at the top.
            registering = true;
            queue.add(factory.createRequest(TalvezoVolleyRequestFactory.RequestType.REGISTER, body, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing, so a malformed response that throws does not leave
                    // later initialize calls blocked.
                    registering = false;
                    // The response must be a JSON object with a string userId; it is stored before
                    // afterUser, which puts it in the configuration query.
                    params.setUserId(new Gson().fromJson(response, JsonObject.class).get("userId").getAsString());
                    afterUser(factory, queue, retryLater);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    registering = false;
                    retryLater.onErrorResponse(error);
                }
            }));
        } else {
            // The update's response is ignored (null listener) and afterUser starts at once, so
            // the token and configuration requests do not wait for the update.
            queue.add(factory.createRequest(TalvezoVolleyRequestFactory.RequestType.UPDATE_USER,
                    new TalvezoUser(params.getUserId(), params.getApiKey(), language.name()), null, retryLater));
            afterUser(factory, queue, retryLater);
        }
    }

    private void afterUser(TalvezoVolleyRequestFactory factory, RequestQueue queue, Response.ErrorListener retryLater) {
        final TalvezoGlobalParameters params = TalvezoGlobalParameters.getGlobalParameter(context);
        TalvezoVolleyRequestFactory.updateToken(FirebaseInstanceId.getInstance().getToken());
        // Plain concatenation: key K and user U give apiKey=K&userId=U.
        queue.add(factory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_CONFIGURATION,
                "apiKey=" + params.getApiKey() + "&userId=" + params.getUserId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The Config is stored before the location service starts, so the service
                        // can find it in the global parameters; the listener hears only after
                        // both.
                        params.setConfig(new Gson().fromJson(response, Config.class));
                        context.startService(new Intent(context, BalconyLocationService.class)
                                .setAction(BalconyLocationService.START_GPS_TRACKING));
                        // initialize accepts a null listener, so none may have been set at all.
                        if (params.getEventListener() != null) {
                            params.getEventListener().OnTalvezoFinishedInitialized();
                        }
                    }
                }, retryLater));
    }

    /** Keeps the language under both keys the SDK reads, and makes it the locale. */
    public void setLanguage(TalvezoLanguage language) {
        // Only ENGLISH gives en; every other value, null included, gives es. ENGLISH stores
        // isEnglish true and languageDefined en; any other stores false and es.
        String code = language == TalvezoLanguage.ENGLISH ? "en" : "es";
        context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .putBoolean("isEnglish", language == TalvezoLanguage.ENGLISH)
                .putString("languageDefined", code)
                .apply();
        // Both the JVM default locale and the application resources are switched, so later string
        // lookups through this context use the chosen language.
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Counts the unread pushes in prefs. */
    public void notifyUnreadCountIncrement() {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // Starts from 0 when the key is absent, so the first push stores 1.
        sp.edit().putInt("unreadCount", sp.getInt("unreadCount", 0) + 1).apply();
    }

    /**
     * A silent push sends a location fix with the push's id; the others are reported to
     * analytics.
     */
    public void recivedPush(String kind, String pushId) {
        // The constant comes first, so a null kind falls to the analytics branch and becomes the
        // event push.null.
        if ("silentPush".equals(kind)) {
            // Without fine location permission a silent push is dropped with no report.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
            Location location = LocationServices.FusedLocationApi.getLastLocation(client);
            // A null last location means no fix is known; then nothing is sent.
            if (location != null) {
                TalvezoUtils.sendData(location, context, kind, pushId);
            }
        } else {
            // The event name is push. plus the kind, e.g. a kind of opened gives push.opened, with
            // the push id alongside.
            TalvezoAnalyticsSdk.getInstance(context).sendEvent("push." + kind, pushId, context);
        }
    }

    /**
     * Opens the ask screen at the given places. Without multi, only one place may be given.
     */
    public void showAskMultipleQuestionsActivity(ArrayList<TalvezoLocation> locations, ArrayList<String> categories,
                                                 boolean multi, String text, String groupId) throws MultipleLocationsException {
        // An empty list passes; multi false with two places throws with the message one place
        // only, 2 given.
        if (!multi && locations.size() > 1) {
            throw new MultipleLocationsException("one place only, " + locations.size() + " given");
        }
        // NEW_TASK is needed because the context is the application context, not an activity; the
        // list goes as a Serializable extra under talvezo_location, where the ask screen reads it
        // back.
        context.startActivity(new Intent(context, TalvezoAskMultipleQuestions.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("talvezo_location", locations)
                .putExtra("Multi", multi)
                .putExtra("Categories", categories)
                .putExtra("text", text)
                .putExtra("groupId", groupId));
    }
}
