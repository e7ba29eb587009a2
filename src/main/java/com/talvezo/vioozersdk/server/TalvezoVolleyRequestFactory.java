/*
 * Builds Volley string requests for the SDK's server calls, and reports location and connectivity
 * changes through two broadcast receivers. Callers construct the factory with a context, which
 * also resets the class-wide context, analytics and connection status that the static members
 * read. They then pass a RequestType and a payload to createRequest, which hands off to a per-type
 * builder that encodes a URL, picks the HTTP method and body, and sets a tag. createRequest then
 * attaches a retry policy and, when the device is offline, keeps user-update and token requests in
 * a static list that NetworkStateReceiver replays once connectivity returns. The receivers and
 * updateToken enqueue on the shared queue from TalvezoVolleySingleton, and updateToken also
 * retries a failed token upload on a timer.
 */
package com.talvezo.vioozersdk.server;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.location.TalvezoConnectionStatus;
import com.talvezo.vioozersdk.models.TalvezoAnswer;
import com.talvezo.vioozersdk.models.TalvezoGroupQuestion;
import com.talvezo.vioozersdk.models.TalvezoQuestion;
import com.talvezo.vioozersdk.models.TalvezoQuestionWithoutExpirationTime;
import com.talvezo.vioozersdk.models.TalvezoUser;
import com.talvezo.vioozersdk.models.TalvezoUserAndQuestion;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoCustomJsonRequest;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLanguage;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Contains all the server requests, as GET/POST requests, json
 * res/req etc.
 * Create a builder from a single point in sdk.
 */
public class TalvezoVolleyRequestFactory implements Response.ErrorListener {

    /**
     * Reports to the server whether the GPS provider is enabled, but only when a user id is stored
     * in the talvezo_preference file, so nothing is sent for a logged-out user.
     */
    public static class GpsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            //pulling current status of location
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is consulted, so network-based location being on does not
            // count as enabled here.
            final Boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Built before the preferences read below, because that read and both callbacks use
            // the static mContext and analytics that this constructor points at the receiver's
            // context.
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(context);

            //Check if global parameters has been initialized. As this can be called when user is logged out
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE);
            // The stored id only gates the call; the query string itself takes the user id from
            // TalvezoGlobalParameters.
            String userId = sharedPreferences.getString("talvezoUserId", null);

            // Example: with user id 42 and GPS on, createRequest receives
            // userId=42&enable=true&type=global, which createRequestEnableLocations appends to the
            // endpoint URL.
            if(userId != null) {
                //create request to server
                Request<String> request = factory.createRequest(RequestType.ENABLE_LOCATIONS, "userId=" + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId() + "&enable=" + isLocationEnabled + "&type=global", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String objToken) {
                        TalvezoLog.d("talvezo", "Enable/Disable location call completed successfully");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Keeps at most the first 450 characters of the response headers' string
                        // form as the event detail, or an empty string when there was no response
                        // or no headers.
                        String networkError = error.networkResponse != null && error.networkResponse.headers != null ?
                                (error.networkResponse.headers.toString().length() > 450 ?
                                        error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString()) : "";
                        // Event names follow error.ENABLE_LOCATIONS.<status>.<userId>.<mode>; a
                        // failure with no response, such as a timeout, gives
                        // error.ENABLE_LOCATIONS.No_Response_Code.<userId>.<mode>.
                        analytics.sendEvent("error.ENABLE_LOCATIONS."
                                        + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code")
                                        + "." + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId() + "." + TalvezoDefinitions.mode,
                                networkError, mContext);
                        TalvezoLog.d("talvezo", "Enable/Disable location call failed");
                    }
                });

                // Enqueuing here is what sends the call, since createRequest only builds it; an
                // ENABLE_LOCATIONS request is never kept in the offline list, so one built while
                // offline is simply handed to Volley.
                RequestQueue queue = TalvezoVolleySingleton.getInstance(mContext).
                        getRequestQueue();
                queue.add(request);
            }
        }
    }

    /**
     * Handles connectivity broadcasts in four steps: reports the GPS state when a network
     * connects, optionally samples location on Wi-Fi, retries SDK initialization if flagged, and
     * replays the offline request list.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver {

        /**
         * Labels passed to TalvezoUtils.sendData; CONNECTION_STATUS is static, so the value set in
         * one broadcast is the one the location callback reads later.
         */
        private static String CONNECTED_WIFI = "wifiConnect";
        private static String CONNECTED_DATA = "wifiDisconnect";
        private static String CONNECTION_STATUS;

        /**
         * Throttle state for Wi-Fi sampling, static so it survives between receiver instances;
         * startTime starts at 0, so the first Wi-Fi event passes the five-minute test.
         */
        private static long currentTime = 0;
        private static long startTime = 0;
        /**
         * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
         */
        private static long TIME_DELTA = 5 * 60 * 1000;

        /**
         * Per instance: the client built for an accepted Wi-Fi event and the last location it
         * returned.
         */
        private GoogleApiClient    mGoogleApiClient;
        private Location           mLastLocation;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Built first so the static mContext and analytics used below refer to this receiver's
            // context.
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(context);
            TalvezoLog.e("talvezo", "Network connectivity change");
            // Every step, including the offline replay, runs only when the broadcast carries
            // extras.
            if (intent.getExtras() != null) {
                // EXTRA_NETWORK_INFO describes the network the broadcast is about, which need not
                // be the active network read further down.
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

                String userId = mContext.getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE).
                        getString("talvezoUserId", null);
                // The GPS report is sent only for a CONNECTED state with a stored user id;
                // connecting, disconnecting or a logged-out state skip it.
                if(ni != null && ni.getState()==NetworkInfo.State.CONNECTED && userId != null) {

                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    //create request to server (globally)
                    Request<String> request = factory.createRequest(RequestType.ENABLE_LOCATIONS,
                            "userId=" + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId() + "&enable=" + String.valueOf(isLocationEnabled) +
                                    "&type=global", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String objToken) {
                                    TalvezoLog.d("talvezo", "Enable/Disable location call completed successfully");
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String networkError = error.networkResponse != null && error.networkResponse.headers != null ?
                                    (error.networkResponse.headers.toString().length() > 450 ?
                                            error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString()) : "";
                            // Unlike the GPS receiver, this failure event uses the fixed name
                            // ENABLE_LOCATIONS with the error's own text as its detail.
                            analytics.sendEvent("ENABLE_LOCATIONS", error.toString(), mContext);
                            TalvezoLog.d("talvezo", "Enable/Disable location call failed");
                        }
                    });

                    // Same shared queue the GPS receiver and updateToken use.
                    RequestQueue queue = TalvezoVolleySingleton.getInstance(mContext).
                            getRequestQueue();
                    queue.add(request);
                }
                // Wi-Fi location sampling is switched on and off by a global flag in
                // TalvezoDefinitions.
                if (TalvezoDefinitions.isMonitorWifi) {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Counts a connecting network as connected, the same rule isOnline uses.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();

                    boolean isWiFi = isConnected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

                    if (isWiFi) {
                        boolean notRepeat = false;
                        currentTime = System.currentTimeMillis();
                        // Accepts at most one Wi-Fi event per five minutes: after an accepted
                        // event at t, one at t + 120000 ms is ignored and one at t + 360000 ms
                        // passes and resets startTime.
                        if (currentTime - startTime > TIME_DELTA) {

                            // activeNetwork is the same object already found to be Wi-Fi above, so
                            // this test repeats that check.
                            notRepeat = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                            if (notRepeat) {
                                startTime = System.currentTimeMillis();
                                CONNECTION_STATUS = CONNECTED_WIFI;
                            } else {
                                startTime = System.currentTimeMillis();
                                CONNECTION_STATUS = CONNECTED_DATA;
                            }

                            // A new client is built on each accepted Wi-Fi event, and the one of
                            // the event before is let go. onConnected reads mGoogleApiClient from
                            // the instance that built it.
                            if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                            mGoogleApiClient = new GoogleApiClient.Builder(context)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle bundle) {
                                            // Without fine location permission the callback
                                            // returns and nothing is sent; the client stays
                                            // connected.
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            // getLastLocation can return null when no fix is
                                            // cached, and then nothing is sent.
                                            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                                                    mGoogleApiClient);
                                            if (mLastLocation != null) {
                                                // CONNECTION_STATUS is read when the callback fires,
                                                // not when the client was built, so a later
                                                // broadcast can change the label that is sent.
                                                TalvezoUtils.sendData(mLastLocation, context, CONNECTION_STATUS);
                                            }
                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {
                                        }
                                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                        @Override
                                        public void onConnectionFailed(ConnectionResult connectionResult) {
                                        }
                                    }).addApi(LocationServices.API)
                                    .build();

                            // connect is asynchronous; the location work happens in onConnected,
                            // which may run after onReceive has returned.
                            mGoogleApiClient.connect();
                        }
                    }
                }

                // Prefixing an empty string makes the comparison use a string form of the type
                // name; the log fires for any connected network whose type name is not MOBILE.
                if (ni != null && ni.getState()==NetworkInfo.State.CONNECTED && !TextUtils.equals(""+ni.getTypeName(), "MOBILE")) {
                    TalvezoLog.e("talvezo", "Network " + ni.getTypeName() + " connected");
                }
                // EXTRA_NO_CONNECTIVITY is true only when the system reports no network at all; a
                // missing extra defaults to false, so the initialization retry and replay below
                // run.
                if(intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    TalvezoLog.e("talvezo", "There's no network connectivity");
                } else {
                    // The flag is cleared before initialize is called, so a broadcast arriving
                    // during this attempt does not start a second one.
                    if(BalconyAPI.toTryInitializeAgain){
                        String apiKey = TalvezoGlobalParameters.getGlobalParameter(mContext).getApiKey();
                        SharedPreferences sp = mContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
                        // Language and sender id come from the SP preferences file; with nothing
                        // stored, the language is English and the sender id is empty.
                        TalvezoLanguage talvezoLanguage = sp.getBoolean("isEnglish", true) ? TalvezoLanguage.ENGLISH : TalvezoLanguage.SPANISH;
                        String senderId = sp.getString("senderId", "");

                        BalconyAPI.toTryInitializeAgain = false;
                        BalconyAPI.sharedInstance(mContext).initialize(apiKey, null, talvezoLanguage, senderId, null);
                    }
                    // Reassigns the shared static queue, which updateToken also uses.
                    queue = TalvezoVolleySingleton.getInstance(mContext).getRequestQueue();
                    // The list holds the requests addToNotOnlineList kept while the device was
                    // offline, whichever factory instance built them.
                    if(notOnLineQueue != null) {
                        System.out.println("KKK SIZE OF LIST: " + notOnLineQueue.size());
                        // Replays the saved offline requests once, when the receiver sees
                        // connectivity, then forgets them.
                        for (Request request : notOnLineQueue) {
                            System.out.println("KKK TAG WHEN ONLINE: " + request.getTag());
                            try {
                                // getHeaders can throw, so each request is tried on its own and a
                                // failure skips only that one; requests with a header value of
                                // wirelessConnected are dropped rather than replayed.
                                if (!request.getHeaders().containsValue("wirelessConnected")) {
                                    queue.add(request);
                                }
                            } catch (Exception e) {
                                TalvezoLog.e("talvezo", "error sending request when back online", e);
                            }
                        }
                        // Cleared after the loop, so skipped and failed requests are discarded
                        // along with the replayed ones.
                        notOnLineQueue.clear();
                    }
                }
            }
        }
    }
    /**
     * Different request types. Used by every place in the sdk in order
     * to create different kind of requests such as: GET/POST, Json/StringRequest
     */

    public enum RequestType {
        /**
         * Keys for createRequest's switch. Each handled constant maps to one builder;
         * POST_SEND_QUESTION_HARDCODED has no case, so createRequest returns null for it.
         */
        POST_SEND_MULTI_QUESTION_AGAIN, DELETE_FEED_ITEM, ENABLE_PUSH, ENABLE_LOCATIONS, GET_QUESTION_V3, POST_NEW_SHARE, GET_MY_ACTIVITIES, GET_MULTI_ANSWER, POST_THANKS_V3, GET_THANKS_V3,
        GET_PREDEFINED_QUESTIONS, POST_SEND_QUESTION, POST_SEND_MULTI_QUESTION, POST_SEND_PIC, POST_SEND_QUESTION_HARDCODED,POST_SEND_ANSWER, POST_UPDATE_LOCATION, POST_SNED_GCM_ID, GET_FEED, GET_QUESTION, REGISTER,
        UPDATE_USER, TOKEN, POST_ANSWER_STATUS, POST_THANKS, POST_REPORT, GET_THANKS, GET_THANK_COUNTER,GET_UNREAD_COUNTER, POST_SHARE, GET_ANSWER, POST_MARK_AS_READ, GET_USER_FEED, GET_GEOJSON, GET_POPULAR_LOCATIONS, POST_EXTEND_QUESTION, POST_DELETE_POST_ITEM, GET_UBER_DEEP_LINK, GET_MY_LIVE_QUESTIONS, GET_CONFIGURATION,
        GET_GROUPS_DATA,BEACON_UPDATE, POST_SEND_MULTI_QUESTION_GROUPS,
        URL_DEBUG_CALL, APP_EVENT, RESET_UNREAD_COUNT, POST_VIDEO_STATUS, POST_PERMISSION_UPDATE;
    }

    /**
     * Cap on the offline list: once it holds 500 entries, addToNotOnlineList neither evicts nor
     * adds.
     */
    private static final int NOT_ONLINE_LENGTH = 500;
    /**
     * Static, so requests saved by any factory instance are replayed by NetworkStateReceiver.
     */
    private static ArrayList<Request<String>> notOnLineQueue = new ArrayList<>();
    /**
     * Characters Uri.encode leaves as they are, besides letters, digits and its own unreserved
     * set. URL structure such as :/?&= survives while a space becomes %20, and % is kept so
     * already-escaped sequences are not escaped twice.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * Class-wide state that every constructor call overwrites; updateToken reads mContext before
     * building its own factory, so a factory must have been constructed at least once before it
     * runs.
     */
    private static Context mContext                = null;
    private static TalvezoVolleyRequestFactory     factory;
    private static Request<String> request;
    private static RequestQueue                    queue;
    /**
     * Replaced with a fresh instance on each construction, so getConnectionStatus only reflects
     * location requests built since the latest factory was made.
     */
    private static TalvezoConnectionStatus         mConnectionStatus;
    private static TalvezoAnalyticsSdk    analytics;

    /**
     * Error listener from this instance's latest createRequest call, used by onErrorResponse.
     */
    private Response.ErrorListener onErrorListener;

    /**
     * Gates toLog only; the other log calls in this class do not check it.
     */
    private boolean DEBUG_MODE = true;	//whether to enable log cat or not

    /**
     * Starts true; when false, createRequest leaves each request with the retry policy Volley's
     * Request gives by default.
     */
    private boolean addRetryPolicy = true;

    /**
     * Warning, context should be the application context!
     * @param context context used for preferences, connectivity and the request queue
     */
    public TalvezoVolleyRequestFactory(Context context) {
        // Every construction points the static context, analytics and connection status at this
        // context, so the static reference outlives the instance.
        mContext = context;
        analytics = TalvezoAnalyticsSdk.getInstance(context);
        mConnectionStatus = new TalvezoConnectionStatus();
    }

    /**
     * creates new request to the server
     * @param type request type. Each type of request, in different path have specific builder
     * @param obj json objects to be added to the message body (if needed)
     * @param listener success callback
     * @param errListener failure callback
     * @return the created request, or null for an unsupported type
     */
    public Request<String> createRequest(RequestType type, Object obj,
                                         Response.Listener<String> listener, Response.ErrorListener errListener) {

        // Saved before dispatch, so it is set even when the type is unsupported and null is
        // returned.
        this.onErrorListener = errListener;
        Request request;

        // Each case casts obj to the type its builder expects, and a mismatched payload throws
        // ClassCastException; POST_UPDATE_LOCATION alone accepts any object and uses its toString.
        switch (type) {

            case POST_PERMISSION_UPDATE:
                request = createRequestUpdatePermissionUpdate(listener, errListener, (JsonObject) obj);
                break;

            case POST_VIDEO_STATUS:
                request = createRequestUpdateVideoStatus(listener, errListener, (JsonObject) obj);
                break;

            case RESET_UNREAD_COUNT:
                request = createRequestResetUnreadCount(listener, errListener, (JsonObject) obj);
                break;

            case APP_EVENT:
                request = createRequestAppEvent(listener, errListener, (JSONObject) obj);
                break;

            case URL_DEBUG_CALL:
                request = createRequestDebugCall(listener, errListener, (String) obj);
                break;

            case BEACON_UPDATE:
                request = createRequestBeaconUpdate(listener, errListener, (JSONObject) obj);
                break;

            case DELETE_FEED_ITEM:
                request = createRequestDeleteFeedItem(listener, errListener, (String) obj);
                break;

            case ENABLE_LOCATIONS:
                request = createRequestEnableLocations(listener, errListener, (String) obj);
                break;

            case ENABLE_PUSH:
                request = createRequestEnablePush(listener, errListener, (String) obj);
                break;

            case GET_MY_LIVE_QUESTIONS:
                request = createRequestGetMyLiveQuestions(listener, errListener, (String) obj);
                break;

            case GET_UBER_DEEP_LINK:
                request = createRequestGetUberDeepLink(listener, errListener, (String) obj);
                break;

            case POST_DELETE_POST_ITEM:
                request = createRequestPostDeleteItemFeed(listener, errListener, (TalvezoUserAndQuestion) obj);
                break;

            case POST_EXTEND_QUESTION:
                request = createRequestPostExtendQuestion(listener, errListener, (String) obj);
                break;

            case GET_POPULAR_LOCATIONS:
                request = createRequestGetPopularLocation(listener, errListener, (String) obj);
                break;

            case GET_GEOJSON:
                request = createRequestGetGeoJson(listener, errListener, (String) obj);
                break;


            case POST_MARK_AS_READ:
                request = createRequestPostMarkAsRead(listener, errListener, (JsonObject) obj);
                break;

            case POST_SEND_QUESTION:
                request = createRequestPostSendQuestion(listener, errListener, (TalvezoQuestion) obj);
                break;

            case POST_SEND_MULTI_QUESTION:
                request = createRequestPostSendMultiQuestion(listener, errListener, (TalvezoQuestion) obj);
                break;

            case POST_SEND_MULTI_QUESTION_GROUPS:
                request = createRequestPostSendMultiQuestiongGroups(listener, errListener, (TalvezoGroupQuestion) obj);
                break;

            case POST_SEND_MULTI_QUESTION_AGAIN:
                request = createRequestPostSendMultiQuestionAgain(listener, errListener, (TalvezoQuestionWithoutExpirationTime) obj);
                break;


            case POST_SEND_ANSWER:
                request = createRequestPostSendAns(listener, errListener, (TalvezoAnswer) obj);
                break;

            case POST_SEND_PIC:
                request = createRequestPostSendPic(listener, errListener, (JsonObject) obj);
                break;

            case POST_UPDATE_LOCATION:
                request = createRequestPostUpdateLocation(listener, errListener, obj);
                break;

            case POST_SNED_GCM_ID:
                request = createRequestPostSendGcmId(listener, errListener, (String) obj);
                break;

            case GET_FEED:
                request = createRequestGetFeed(listener, errListener, (JsonObject) obj);
                break;

            case GET_USER_FEED:
                request = createRequestGetUserFeed(listener, errListener, (JsonObject) obj);
                break;

            case REGISTER:
                request = createRequestPutRegister(listener, errListener, (JsonObject) obj);
                break;

            case UPDATE_USER:
                request = createRequestPostUpdateUser(listener, errListener, (TalvezoUser) obj);
                break;

            case TOKEN:
                request = createRequestPutToken(listener, errListener, (JsonObject) obj);
                break;

            case GET_QUESTION_V3:
                request = createRequestNewGetQuestion(listener, errListener, (String) obj);
                break;

            case GET_QUESTION:
                request = createRequestGetQuestion(listener, errListener, (String) obj);
                break;
            case POST_ANSWER_STATUS:
                request = createRequestPostAnswerStatus(listener, errListener, (JsonObject) obj);
                break;
            case POST_THANKS:
                request = createRequestPostThanks(listener, errListener, (JsonObject) obj);
                break;
            case POST_THANKS_V3:
                request = createNewRequestPostThanks(listener, errListener, (JsonObject) obj);
                break;

            case GET_THANKS_V3:
                request = createRequestGetThanks(listener, errListener, (String) obj);
                break;
            case POST_REPORT:
                request = createRequestPostReport(listener, errListener, (JsonObject) obj);
                break;

            case GET_THANKS:
                request = createRequestGetThank(listener, errListener, (String) obj);
                break;

            case GET_THANK_COUNTER:
                request = createRequestGetThankCounter(listener, errListener, (String) obj);
                break;

            case GET_UNREAD_COUNTER:
                request = createRequestGetUnreadCounter(listener, errListener, (String) obj);
                break;

            case POST_SHARE:
                request = createRequestPostShare(listener, errListener, (JsonObject) obj);
                break;

            case POST_NEW_SHARE:
                request = createRequestNewPostShare(listener, errListener, (String) obj);
                break;
            case GET_ANSWER:
                request = createRequestGetAnswer(listener, errListener, (String) obj);
                break;

            case GET_CONFIGURATION:
                request = createRequestGetConfig(listener, errListener, (String) obj);
                break;

            case GET_PREDEFINED_QUESTIONS:
                request = createRequestGetPredefind(listener, errListener, (String) obj);
                break;

            case GET_MULTI_ANSWER:
                request = createRequestGetMultiAnswers(listener, errListener, (String) obj);
                break;

            case GET_MY_ACTIVITIES:
                request = createRequestGetMyActivities(listener, errListener, (String) obj);
                break;

            case GET_GROUPS_DATA:
                request = createRequestGetGroupsData(listener, errListener, (String) obj);
                break;

            // Reached only by POST_SEND_QUESTION_HARDCODED; a null type throws
            // NullPointerException before any case is chosen.
            default:
                return null;
        }
        // Default policy: a 25000 ms initial timeout, up to 10 retries and a backoff multiplier of
        // 1.
        if(addRetryPolicy) {
            request = request.setRetryPolicy(new DefaultRetryPolicy(
                    25000,
                    10,
                    1));
        }
        // Picture uploads replace that policy with a 30000 ms timeout and a single retry;
        // setRetryPolicy returns the same request, so its return value is not needed here.
        if(addRetryPolicy && type == RequestType.POST_SEND_PIC) {
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1));
        }
        // An offline request is still returned for the caller to enqueue; this only records the
        // request object itself for replay, and picture and location updates are never recorded.
        if(!isOnline() && type != RequestType.POST_SEND_PIC && type != RequestType.POST_UPDATE_LOCATION) {
            TalvezoLog.e("talvezo", "add request to not on line FIFO : " + request.getCacheKey());
            addToNotOnlineList(request);
        }

        return request;
    }

    /**
     * Removes any saved request with the same tag, then saves the new one only if it is tagged
     * UPDATE_USER or PUT_TOKEN, so two offline UPDATE_USER calls leave only the second. Every
     * builder sets a tag, so getTag is not null for requests coming from createRequest.
     */
    private void addToNotOnlineList(Request<String> request) {
        if (notOnLineQueue != null && notOnLineQueue.size() < NOT_ONLINE_LENGTH) {
            for (int i = 0; i < notOnLineQueue.size(); i++) {
                if (request.getTag().equals(notOnLineQueue.get(i).getTag())) {
                    System.out.println("KKK REMOVE REQUEST: " + request.getTag());
                    notOnLineQueue.remove(i);
                }
            }
            if (request.getTag().equals("UPDATE_USER") || request.getTag().equals("PUT_TOKEN")) {
                notOnLineQueue.add(request);
            }
            System.out.println("KKK ADDED REQUEST TO QUEUE: " + request.getTag() + "SIZE OF LIST IS: " + notOnLineQueue.size());
        }
    }

    /**
     * Treats a connecting network as online; with no active network it logs and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        TalvezoLog.e("talvezo", " not online!!!");
        return false;
    }

    /**
     * Posts the debug text as the body to a URL that ends in the current user id.
     */
    private Request<String> createRequestDebugCall(final Response.Listener<String> listener, Response.ErrorListener errListener, String debugLogs) {
        String url = Uri.encode(TalvezoDefinitions.URL_DEBUG_CALL + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId(), ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, debugLogs, listener, errListener);
        request.setTag("URL_DEBUG_CALL");
        return request;
    }

    /**
     * GET with an empty body; the id is appended to the endpoint and the whole URL is encoded
     * afterwards.
     */
    private Request<String> createRequestGetMyLiveQuestions(final Response.Listener<String> listener, Response.ErrorListener errListener, String userId) {
        String url = Uri.encode(TalvezoDefinitions.URL_GET_MY_LIVE_QUESTIONS + userId, ALLOWED_URI_CHARS);
        toLog("live questions: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_LIVE_QUESTIONS");
        return request;
    }

    /**
     * The caller's string is appended to the URL rather than sent as the body, which stays empty;
     * the other builders that take a parameter string follow the same pattern.
     */
    private Request<String> createRequestDeleteFeedItem(final Response.Listener<String> listener, Response.ErrorListener errListener, String deleteFeedBody) {
        String url = Uri.encode(TalvezoDefinitions.URL_DELETE_FEED_ITEM + deleteFeedBody, ALLOWED_URI_CHARS);
        toLog("delete feed item v3: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, "", listener, errListener);
        request.setTag("DELETE_ITEM");
        return request;
    }

    /**
     * Both receivers call this with a string like userId=42&enable=false&type=global; & and = are
     * in ALLOWED_URI_CHARS, so the query keeps its structure after encoding.
     */
    private Request<String> createRequestEnableLocations(final Response.Listener<String> listener, Response.ErrorListener errListener, String enableLocationBody) {
        String url = Uri.encode(TalvezoDefinitions.URL_ENABLE_LOCATIONS + enableLocationBody, ALLOWED_URI_CHARS);
        toLog("enable locations: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, "", listener, errListener);
        request.setTag("ENABLE_LOCATIONS");
        return request;
    }

    /**
     * Same shape as the location switch: a POST with the parameters in the URL and an empty body.
     */
    private Request<String> createRequestEnablePush(final Response.Listener<String> listener, Response.ErrorListener errListener, String enablePushBody) {
        String url = Uri.encode(TalvezoDefinitions.URL_ENABLE_PUSH + enablePushBody, ALLOWED_URI_CHARS);
        toLog("enable push: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, "", listener, errListener);
        request.setTag("ENABLE_PUSH");
        return request;
    }

    /**
     * GET built from the caller's query string appended to the endpoint.
     */
    private Request<String> createRequestGetUberDeepLink(final Response.Listener<String> listener, Response.ErrorListener errListener, String uberBody) {
        String url = Uri.encode(TalvezoDefinitions.URL_GET_UBER_DEEP_LINK + uberBody, ALLOWED_URI_CHARS);
        toLog("uber: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_UBER_DEEP_LINK");
        return request;
    }

    /**
     * The format string takes questionId first and userId second; formatting happens before
     * encoding, so the encoding covers both inserted ids.
     */
    private Request<String> createRequestPostDeleteItemFeed(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoUserAndQuestion talvezoUserAndQuestion) {
        String body = "";
        String url = String.format(TalvezoDefinitions.URL_POST_DELETE_FROM_FEED, talvezoUserAndQuestion.questionId, talvezoUserAndQuestion.userId);
        url = Uri.encode(url, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body, listener, errListener);
        request.setTag("DELETE_FEED_ITEM");
        return request;
    }

    /**
     * POST with the parameters in the URL and an empty body.
     */
    private Request<String> createRequestPostExtendQuestion(final Response.Listener<String> listener, Response.ErrorListener errListener, String body) {
        String url = Uri.encode(TalvezoDefinitions.URL_POST_EXTEND_QUESTION + body, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, "", listener, errListener);
        request.setTag("POST_EXTEND_QUESTION");
        return request;
    }

    //GET_POPULAR_LOCATIONS
    private Request<String> createRequestGetPopularLocation(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // The parameter named url holds only the query part and is replaced by the full encoded
        // URL; the GET_POPULAR_PLACES tag is what the offline list and any cancel by tag see.
        url = Uri.encode(TalvezoDefinitions.URL_GET_POPULAR_PLACES + url, ALLOWED_URI_CHARS);
        toLog("get answer: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_POPULAR_PLACES");
        return request;
    }

    //GET_ANSWER
    private Request<String> createRequestGetAnswer(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // GET with the caller's query appended to the answer endpoint and an empty body.
        url = Uri.encode(TalvezoDefinitions.URL_GET_ANSWER + url, ALLOWED_URI_CHARS);
        toLog("get answer: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_ANSWER");
        return request;
    }

    //GET_CONFIGURATION
    private Request<String> createRequestGetConfig(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // GET for configuration, with the caller's query appended and an empty body.
        url = Uri.encode(TalvezoDefinitions.URL_GET_CONFIG + url, ALLOWED_URI_CHARS);
        toLog("get config: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_CONFIG");
        return request;
    }


    //GET_PREDEFINED
    private Request<String> createRequestGetPredefind(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // GET for predefined questions, with the caller's query appended.
        url = Uri.encode(TalvezoDefinitions.URL_GET_PREDEFINED + url, ALLOWED_URI_CHARS);
        toLog("get predefined: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_PREDEFINED");
        return request;
    }

    //GET_MULTI_ANSWERS
    private Request<String> createRequestGetMultiAnswers(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // GET for multiple answers, with the caller's query appended and an empty body.
        url = Uri.encode(TalvezoDefinitions.URL_GET_MULTI_ANSWERS + url, ALLOWED_URI_CHARS);
        toLog("get feedItemTest: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_MULTI_ANSWERS");
        return request;
    }

    //URL_BEACON_UPDATE
    private Request<String> createRequestBeaconUpdate(final Response.Listener<String> listener, Response.ErrorListener errListener, JSONObject body) {
        // Not passed through Uri.encode.
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, TalvezoDefinitions.URL_BEACON_UPDATE, body.toString(), listener, errListener);
        // The body is the JSONObject's string form, and the endpoint constant is used exactly as
        // it is defined.
        request.setTag("URL_BEACON_UPDATE");
        return request;
    }

    //GET_GEOJSON

    private Request<String> createRequestGetGeoJson(final Response.Listener<String> listener, Response.ErrorListener errListener, String userId) {
        // Replaces every <user_id> placeholder in the template with the id; replaceAll treats the
        // id as a replacement string, in which $ and \ have special meaning.
        String url = Uri.encode(TalvezoDefinitions.URL_GET_GEO_JSON.replaceAll("<user_id>", userId), ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_GEO_JSON");
        return request;
    }

    /**
     * POST of the share JSON to a fixed URL; the body is the JsonObject's string form.
     */
    private Request<String> createRequestPostShare(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_SHARE, ALLOWED_URI_CHARS);
        toLog("share: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("POST_SHARE");
        return request;
    }

    /**
     * Newer share call: the caller's parameters go into the URL and the body stays empty.
     */
    private Request<String> createRequestNewPostShare(final Response.Listener<String> listener, Response.ErrorListener errListener, String obj) {
        String url = Uri.encode(TalvezoDefinitions.URL_NEW_SHARE + obj, ALLOWED_URI_CHARS);
        toLog("share: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, "", listener, errListener);
        request.setTag("NEW_POST_SHARE");
        return request;
    }

    /**
     * GET for the thank counter, with the caller's query appended.
     */
    private Request<String> createRequestGetThankCounter(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        url = Uri.encode(TalvezoDefinitions.URL_GET_THANK_COUNTER + url, ALLOWED_URI_CHARS);
        toLog("ask for thank counter: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_THANK_COUNTER");
        return request;
    }

    /**
     * GET for the unread counter, with the caller's query appended and an empty body.
     */
    private Request<String> createRequestGetUnreadCounter(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        url = Uri.encode(TalvezoDefinitions.URL_GET_UNREAD_COUNTER + url, ALLOWED_URI_CHARS);
        toLog("ask for thank counter: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_UNREAD_COUNT");
        return request;
    }

    /**
     * GET for thanks, with the caller's query appended.
     */
    private Request<String> createRequestGetThank(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        url = Uri.encode(TalvezoDefinitions.URL_GET_THANK + url, ALLOWED_URI_CHARS);
        toLog("ask for thank: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_THANK");
        return request;
    }

    /**
     * POST of the report JSON to a fixed URL.
     */
    private Request<String> createRequestPostReport(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_REPORT, ALLOWED_URI_CHARS);
        toLog("report status: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("POST_REPORT");
        return request;
    }

    /**
     * POST of the thanks JSON to the v3 endpoint, tagged separately from the older thanks call.
     */
    private Request<String> createNewRequestPostThanks(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_POST_THANK_V3, ALLOWED_URI_CHARS);
        toLog("thanks status: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("POST_V3_THANKS");
        return request;
    }

    /**
     * POST of the thanks JSON to the older endpoint.
     */
    private Request<String> createRequestPostThanks(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_THANK, ALLOWED_URI_CHARS);
        toLog("thanks status: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("POST_THANKS");
        return request;
    }

    // We get feed item info
    private Request<String> createRequestGetThanks(final Response.Listener<String> listener, Response.ErrorListener errListener, String url) {
        // GET with the caller's query appended to the v3 thanks endpoint.
        url = Uri.encode(TalvezoDefinitions.URL_THANK_V3 + url, ALLOWED_URI_CHARS);
        toLog("ask for thanks feed item info: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_THANKS");
        return request;
    }

    /**
     * POST of the answer-status JSON to a fixed URL.
     */
    private Request<String> createRequestPostAnswerStatus(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_ANSWER_STATUS, ALLOWED_URI_CHARS);
        toLog("answer status: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("ANSWER_STATUS");
        return request;
    }

    /**
     * GET for a single question, with the caller's query appended.
     */
    private Request<String> createRequestGetQuestion(final Response.Listener<String> listener, Response.ErrorListener errListener, String body) {
        String url = Uri.encode(TalvezoDefinitions.URL_GET_QUESTION + body, ALLOWED_URI_CHARS);
        toLog("ask for question: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_QUESTION");
        return request;
    }

    /**
     * GET on the same multi-question endpoint that the multi-question builders POST to, with the
     * caller's query appended.
     */
    private Request<String> createRequestNewGetQuestion(final Response.Listener<String> listener, Response.ErrorListener errListener, String body) {
        String url = Uri.encode(TalvezoDefinitions.URL_MULTI_QUESTION + body, ALLOWED_URI_CHARS);
        toLog("ask for v3 question: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GET_V3_QUESTION");
        return request;
    }

    /**
     * PUT with the token JSON; its PUT_TOKEN tag is one of the two that addToNotOnlineList saves,
     * and it is checked inside createRequest before updateToken retags the request.
     */
    private Request<String> createRequestPutToken(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_UPDATE_TOKEN, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.PUT, url, body.toString(), listener, errListener);
        request.setTag("PUT_TOKEN");
        return request;
    }

    /**
     * The body is TalvezoUser.toString, so the wire format is whatever that method produces; the
     * UPDATE_USER tag makes the request eligible for offline replay.
     */
    private Request<String> createRequestPostUpdateUser(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoUser talvezoUser) {
        String url = Uri.encode(TalvezoDefinitions.URL_UPDATE_USER, ALLOWED_URI_CHARS);
        toLog("update user: " + talvezoUser.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, talvezoUser.toString(), listener, errListener);
        request.setTag("UPDATE_USER");
        return request;
    }

    /**
     * PUT of the registration JSON; it is always logged through TalvezoLog.e, regardless of
     * DEBUG_MODE.
     */
    private Request<String> createRequestPutRegister(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        String url = Uri.encode(TalvezoDefinitions.URL_REGISTER, ALLOWED_URI_CHARS);
        TalvezoLog.e("talvezo", "Register: " + body.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.PUT, url, body.toString(), listener, errListener);
        request.setTag("REGISTER");
        return request;
    }

    /**
     * Gets the 30000 ms, one-retry policy in createRequest and is never saved to the offline list.
     */
    private Request<String> createRequestPostSendPic(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject book) {
        String url = Uri.encode(TalvezoDefinitions.URL_ANSWER_PICTURE, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, book.toString(), listener, errListener);

        request.setTag("SEND_PIC");
        return request;
    }

    /**
     * The lat and lon renaming affects only the logged text; the body is answer.toString
     * unchanged.
     */
    private Request<String> createRequestPostSendAns(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoAnswer answer) {
        String url = Uri.encode(TalvezoDefinitions.URL_ANSWER, ALLOWED_URI_CHARS);
        Log.i("ANSWER_LOG", "answer: " + answer.toString().replace("lat", "latitude").replace("lon", "longitude"));
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, answer.toString(), listener, errListener);

        request.setTag("SEND_ANSWER");
        return request;
    }

    /**
     * A POST even though it fetches a feed, with the request JSON as the body.
     */
    private Request<String> createRequestGetFeed(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        toLog("feed: " + body.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_FEED, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("FEED");
        return request;
    }

    /**
     * Same as the feed builder but against the user feed endpoint.
     */
    private Request<String> createRequestGetUserFeed(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject body) {
        toLog("feed: " + body.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_USER_FEED, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body.toString(), listener, errListener);
        request.setTag("USER_FEED");
        return request;
    }

    /**
     * GET for the user's activities, with the caller's query appended.
     */
    private Request<String> createRequestGetMyActivities(final Response.Listener<String> listener, Response.ErrorListener errListener, String body) {
        String url = Uri.encode(TalvezoDefinitions.URL_MY_ACTIVITIES + body, ALLOWED_URI_CHARS);
        toLog("ask for my activities: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("MY_ACTIVITY");
        return request;
    }

    /**
     * Appends &compact=1 after the caller's string, so a body of userId=7 gives
     * <endpoint>userId=7&compact=1 before encoding.
     */
    private Request<String> createRequestGetGroupsData(final Response.Listener<String> listener, Response.ErrorListener errListener, String body) {
        String url = Uri.encode(TalvezoDefinitions.URL_GROUPS_DATA + body + "&compact=1", ALLOWED_URI_CHARS);
        toLog("Get Groups Data Request: " + url);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.GET, url, "", listener, errListener);
        request.setTag("GROUPS");
        return request;
    }


    /**
     * Wraps the id as {"regId": <id>} and posts it to URL_QUESTION.
     */
    private Request<String> createRequestPostSendGcmId(final Response.Listener<String> listener, Response.ErrorListener errListener, String regId) {

        JsonObject object = new JsonObject();
        object.addProperty("regId", regId);
        toLog("request: " + object.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_QUESTION, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, object.toString(), listener, errListener);
        request.setTag("GCM_ID");
        return request;
    }

    /**
     * Records the payload and the current time in the shared connection status before building, so
     * getConnectionStatus shows the latest location request even if it never reaches the server.
     */
    private Request<String> createRequestPostUpdateLocation(final Response.Listener<String> listener, Response.ErrorListener errListener, Object locationRequest) {

        mConnectionStatus.setRequest(locationRequest);
        mConnectionStatus.setRequestTime(System.currentTimeMillis());

        String url = Uri.encode(TalvezoDefinitions.URL_UPDATE_LOCATION, ALLOWED_URI_CHARS);
        toLog("request: " + locationRequest.toString());
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, locationRequest.toString(), listener, errListener);
        request.setTag("UPDATE_LOCATION");
        return request;
    }

    private Request<String> createRequestPostSendMultiQuestionAgain(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoQuestionWithoutExpirationTime question) {

        // Renames keys in the serialized question, so "latitude":32.1 becomes "lat":32.1; the
        // replacement is textual, so the same words are changed anywhere in the string, values
        // included.
        String body = question.toString().replace("longitude", "lon").replace("latitude", "lat");

        toLog("send multi question again: " + body);

        String url = Uri.encode(TalvezoDefinitions.URL_MULTI_QUESTION, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, body, listener, errListener);
        request.setTag("SEND_MULTI_QUESTION_AGAIN");
        return request;
    }

    /**
     * POST of question.toString to URL_QUESTION.
     */
    private Request<String> createRequestPostSendQuestion(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoQuestion question) {

        toLog("request post question: " + question.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_QUESTION, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, question.toString(), listener, errListener);
        request.setTag("SEND_QUESTION");
        return request;
    }


    /**
     * Only the logged copy uses the lat and lon names; the body sends question.toString unchanged.
     */
    private Request<String> createRequestPostSendMultiQuestiongGroups(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoGroupQuestion question) {

        toLog("send multi question: " + question.toString().replace("longitude", "lon").replace("latitude", "lat"));

        String url = Uri.encode(TalvezoDefinitions.URL_MULTI_QUESTION_GROUPS, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, question.toString(), listener, errListener);
        request.setTag("SEND_MULTI_QUESTION_GROUPS");
        return request;
    }

    private Request<String> createRequestPostSendMultiQuestion(final Response.Listener<String> listener, Response.ErrorListener errListener, TalvezoQuestion question) {

        // Only fields marked with Gson's @Expose annotation are serialized into the body.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(question);

        String url = Uri.encode(TalvezoDefinitions.URL_MULTI_QUESTION, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, gson.toJson(question), listener, errListener);
        request.setTag("SEND_MULTI_QUESTION");
        return request;
    }

    /**
     * POST of the mark-as-read JSON to a fixed URL.
     */
    private Request<String> createRequestPostMarkAsRead(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject obj) {

        toLog("request: " + obj.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_MARK_AS_READ, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, obj.toString(), listener, errListener);
        request.setTag("MARK_AS_READ");
        return request;
    }

    /**
     * Takes an org.json JSONObject, unlike most builders here, which take Gson's JsonObject.
     */
    private Request<String> createRequestAppEvent(final Response.Listener<String> listener, Response.ErrorListener errListener, JSONObject obj) {

        toLog("app_event: " + obj.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_APP_EVENT, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, obj.toString(), listener, errListener);
        request.setTag("APP_EVENT");
        return request;
    }

    /**
     * POST of the given JSON to the reset-count endpoint.
     */
    private Request<String> createRequestResetUnreadCount(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject obj) {

        toLog("app_event: " + obj.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_RESET_COUNT, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, obj.toString(), listener, errListener);
        request.setTag("RESET_COUNT");
        return request;
    }

    /**
     * POST of the given JSON to the video status endpoint.
     */
    private Request<String> createRequestUpdateVideoStatus(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject obj) {

        toLog("app_event: " + obj.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_VIDEO_STATUS, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, obj.toString(), listener, errListener);
        request.setTag("VIDEO_STATUS");
        return request;
    }

    /**
     * POST of the given JSON to the permission update endpoint.
     */
    private Request<String> createRequestUpdatePermissionUpdate(final Response.Listener<String> listener, Response.ErrorListener errListener, JsonObject obj) {

        toLog("app_event: " + obj.toString());

        String url = Uri.encode(TalvezoDefinitions.URL_PERMISSION_UPDATE, ALLOWED_URI_CHARS);
        Request<String> request = new TalvezoCustomJsonRequest(Request.Method.POST, url, obj.toString(), listener, errListener);
        request.setTag("PERMISSION_UPDATE");
        return request;
    }

    /**
     * Debug logging for the builders, switched by DEBUG_MODE.
     */
    private void toLog(String msg) {
        if (DEBUG_MODE) {
            TalvezoLog.d("REQUESTFACTORY", msg);
        }
    }

    /**
     * Each request reports its errors to the listener it was created with; an error handed to the
     * factory itself goes to the listener of its latest createRequest call.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // createRequest must have been called on this instance first; before that the saved
        // listener is null.
        onErrorListener.onErrorResponse(error);
    }

    /**
     * Uploads a push token as a JSON object with userId and pushToken fields. The request is kept
     * in the static request field, which the retry timer re-adds on failure.
     */
    public static void updateToken(final String pushTokenFinal) {
        queue = TalvezoVolleySingleton.getInstance(mContext).getRequestQueue();
        factory = new TalvezoVolleyRequestFactory(mContext);
        TalvezoLog.d("talvezo", "REGITRATION ID IS: " + pushTokenFinal);
        JsonObject token = new JsonObject();
        token.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId());
        token.addProperty("pushToken", pushTokenFinal);
        request = factory.createRequest(RequestType.TOKEN, token, new Response.Listener<String>() {
            @Override
            public void onResponse(String objToken) {
                TalvezoLog.d("talvezo", "success to update push token: " + objToken);
                TalvezoGlobalParameters.getGlobalParameter(mContext).setPushToken(pushTokenFinal);
                // Cancels any pending requests tagged PUSH_REQUEST, such as copies re-added by the
                // retry timer.
                queue.cancelAll("PUSH_REQUEST");

                System.out.println("UPDATE TOKEN SUCCESS FROM VOLLEY FACTORY");
            }
        }, new Response.ErrorListener() {
            // The counter lives in this listener object, so it counts every failure of this call's
            // request; after 10 re-adds, later timers do nothing.
            private int reTryPushToken = 0;

            @Override
            public void onErrorResponse(VolleyError error) {
                String networkError = error.networkResponse != null && error.networkResponse.headers != null ?
                        (error.networkResponse.headers.toString().length() > 450 ?
                                error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString()) : "";
                analytics.sendEvent("error.TOKEN."
                                + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code")
                                + "." + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId() + "." + TalvezoDefinitions.mode,
                        networkError, mContext);
                TalvezoLog.d("talvezo", "failed to update push token " + error);

                // Clears the saved token on failure, so a token is stored only after a successful
                // upload.
                TalvezoGlobalParameters.getGlobalParameter(mContext).setPushToken("");

                System.out.println("UPDATE TOKEN FAILURE FROM VOLLEY FACTORY: " + (reTryPushToken + 1));

                // The Handler binds to the looper of the thread running this callback, which with
                // Volley's default delivery is the main thread.
                final Handler handler = new Handler();
                // Each failure schedules one re-add 30000 ms later: a failure at t re-adds at t +
                // 30000 ms, and so on until the counter reaches 10.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (reTryPushToken < 10) {
                            reTryPushToken++;
                            try {
                                // Re-adds whatever the static request field holds at that moment,
                                // which a newer updateToken call may have replaced.
                                queue.add(request);
                            }catch (Exception e){}


                        } else {
                            handler.removeCallbacks(this);
                        }
                    }
                }, 30 * 1000);
            }
        });
        // Retagged after createRequest, so the offline list saw PUT_TOKEN while the queue and
        // cancelAll see PUSH_REQUEST.
        request.setTag("PUSH_REQUEST");
        try {
            // Sent at once even when offline; the offline list may also hold this same object for
            // replay.
            queue.add(request);
        }catch (Exception e){}
    }

    /**
     * Returns the status last written by createRequestPostUpdateLocation, a fresh one if no
     * location request was built since the latest factory construction, or null before any factory
     * exists.
     */
    public static TalvezoConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }
}
