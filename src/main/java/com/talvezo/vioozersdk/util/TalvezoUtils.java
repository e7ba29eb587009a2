/*
 * Static helpers for an Android location SDK: toasts, bitmap shaping, lookups of the stored
 * location, and Volley requests that post location updates, app events and feed queries. Each
 * network helper builds its request through TalvezoVolleyRequestFactory and adds it to the queue
 * from TalvezoVolleySingleton. Results arrive later on listeners that report to Mixpanel,
 * TalvezoAnalyticsSdk and BalconyLocationService. The location senders need a user id under
 * "talvezoUserId"; without one they start BalconyAPI initialization instead. Static fields carry
 * state between calls, and several UI helpers cast their Context to Activity, so they need an
 * Activity.
 */
package com.talvezo.vioozersdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.adapters.TalvezoDropDownSuggestionAdapter;
import com.talvezo.vioozersdk.adapters.TalvezoDropDownSuggestionOnItemClickListener;
import com.talvezo.vioozersdk.adapters.TalvezoOnPopupWindowReady;
import com.talvezo.vioozersdk.interfaces.TalvezoEventListener;
import com.talvezo.vioozersdk.interfaces.TalvezoFeedListener;
import com.talvezo.vioozersdk.location.TalvezoDataCollector;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoFeed;
import com.talvezo.vioozersdk.server.TalvezoLocationRequest;
import com.talvezo.vioozersdk.server.TalvezoLocationRequestWithConfidence;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.services.BalconyLocationService;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalvezoUtils {

    /**
     * Request factory and queue used only by getFeed, which replaces both on every call, so they
     * always belong to the context of the latest feed request.
     */
    private static TalvezoVolleyRequestFactory factory;
    private static RequestQueue queue;
    /**
     * Body size in bytes of the last location request measured by the stateData or plain sendData
     * overloads. The response listeners read it later, so it reflects whichever request most
     * recently set it, not necessarily the one being answered.
     */
    private static int call;
    private static int counter;
    /**
     * Mixpanel handle that a location response listener assigns just before tracking, so it is set
     * only after the first successful location update.
     */
    private static MixpanelAPI mixpanelAPI;

    /**
     * Shows the no-internet toast only when TalvezoDefinitions.toShowDebugMessageToast is true;
     * otherwise the call does nothing.
     */
    public static void showNoInternetToast(Context context) {
        if (TalvezoDefinitions.toShowDebugMessageToast)
            showNoInternetToastNoCondetion(context);
    }

    /**
     * The font argument is an asset path under the app's assets folder. The incoming typeface
     * argument is replaced by the newly created Typeface, so only the return value carries the
     * result.
     */
    public static Typeface getFontFromRes(Context context, Typeface typeface, String font) {
        typeface = Typeface.createFromAsset(context.getAssets(), font);
        return typeface;
    }

    public static void showNoInternetToastNoCondetion(Context context) {
        Toast.makeText(context, context.getString(R.string.talvezo_no_internet_notification), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like showNoInternetToast, this shows the success toast only while the debug toast flag is
     * on.
     */
    public static void showSuccesToast(Context context, TalvezoSuccessType type) {
        if (TalvezoDefinitions.toShowDebugMessageToast)
            showSuccesToastNoCondetion(context, type);
    }

    /**
     * Multiplies by the screen density and truncates toward zero. For example 24 dp at density 2.0
     * gives 48 px, and 5 dp at density 1.5 gives 7.5, returned as 7.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The context is cast to Activity for the inflater and the root view lookup, so passing any
     * other Context throws ClassCastException.
     */
    public static void showSuccesToastNoCondetion(Context context, TalvezoSuccessType type) {
        View layout = null;
        TextView t = null;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        layout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
        t = layout.findViewById(R.id.text);
        // A type matching none of the three branches leaves the text that the custom_toast_layout
        // itself sets.
        if (type == TalvezoSuccessType.SUCCESS_GENERAL)
            t.setText(context.getString(R.string.talvezo_action_succeeded));
        else if (type == TalvezoSuccessType.SUCCESS_QUESTION)
            t.setText(context.getString(R.string.talvezo_action_question_succeeded));
        else if (type == TalvezoSuccessType.SUCCESS_ANSWER)
            t.setText(context.getString(R.string.talvezo_action_answer_succeeded));
        // A custom view toast shown for Toast.LENGTH_LONG instead of a text toast, so the inflated
        // layout becomes its whole content.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns a new square bitmap of square_px by square_px pixels in which only a circle keeps
     * the source pixels and everything outside it is transparent; the input bitmap is left
     * unchanged.
     */
    public static Bitmap getCircleCroppedBitmap(Bitmap bitmap, int square_px) {
        // A mutable ARGB_8888 copy, so later scaling and drawing never touch the caller's bitmap.
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Scaling to exactly square_px on both sides makes the circle below fill the image. A
        // non-square source is stretched, not cropped.
        if (source.getWidth() != square_px || source.getHeight() != square_px) {
            source = Bitmap.createScaledBitmap(source, square_px, square_px, false);
        }
        // needs to be ARGB_8888 for rounded image..
        Bitmap RoundBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(RoundBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears the canvas to fully transparent so the area outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        // Integer division of the width happens before the float offsets are added. For square_px
        // 100 the center is at 50.7, 50.7 with radius 50.1, so the circle reaches the edges.
        canvas.drawCircle(source.getWidth() / 2 + 0.7f, source.getHeight() / 2 + 0.7f,
                source.getWidth() / 2 + 0.1f, paint);
        // SRC_IN keeps source pixels only where the circle was already drawn, which turns the
        // circle into a mask for the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return RoundBitmap;
    }

    /**
     * Fetches up to 50 feed events from time 0 with no following filter, then builds a focusable
     * full-width popup listing them and hands it to onPopupWindowReady. When the feed request
     * fails, the callback is never called.
     */
    public static void dropDownSuggestion(final Context context, final TalvezoOnPopupWindowReady onPopupWindowReady) {
        getFeed(50, null, 0, new TalvezoFeedListener() {
            @Override
            public void onFeedAvailable(ArrayList<TalvezoFeed> talvezoFeedArrayList) {
                PopupWindow popupWindow = new PopupWindow(context);
                ListView lv = new ListView(context);
                lv.setAdapter(new TalvezoDropDownSuggestionAdapter(context, R.layout.auto_complete_row, talvezoFeedArrayList));
                // set the item click listener
                lv.setOnItemClickListener(new TalvezoDropDownSuggestionOnItemClickListener(talvezoFeedArrayList, popupWindow));
                popupWindow.setFocusable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(lv);
                // The popup is only built, not shown; the caller decides where to anchor it.
                onPopupWindowReady.onReady(popupWindow);

            }

            @Override
            public void onErrorGetFeed() {

            }
        }, context);
    }


    /**
     * Sends a "locationAllowed" app event whose content holds whether location is permitted.
     * Responses and network errors are ignored, and a JSON error is only printed.
     */
    public static void sendAppEventForLocation(Context context) {
        try {
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(context);
            RequestQueue queue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
            JSONObject json = new JSONObject();
            json.put("userId", TalvezoGlobalParameters.getGlobalParameter(context).getUserId());
            json.put("event", "locationAllowed");
            JSONObject content = new JSONObject();
            // Only the fine location permission is checked, so an app holding just coarse location
            // reports false.
            content.put("allowed", ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            json.put("content", content);
            Request request = factory.createRequest(TalvezoVolleyRequestFactory.RequestType.APP_EVENT, json, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a location update only when a user id is stored under "talvezoUserId" in
     * "talvezo_preference". Otherwise the location is dropped and BalconyAPI is initialized again
     * instead. Any exception thrown while building or queueing is logged and never reaches the
     * caller.
     */
    public static void sendData(Location location, final Context c, String state, String stateData) {
        // Everything below runs inside this try, so a failure while building or queueing the
        // request is logged as "error in tracker" and the location is lost.
        try {
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(c);
            RequestQueue queue = TalvezoVolleySingleton.getInstance(c).getRequestQueue();
            SharedPreferences sharedPreferences = c.getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE);
            // The user id is read directly from "talvezo_preference", not from
            // TalvezoGlobalParameters. A null or empty value sends the method to the re-initialize
            // branch.
            final String userId = sharedPreferences.getString("talvezoUserId", null);
            if (!TextUtils.isEmpty(userId)) {
                TalvezoDataCollector talvezoDataCollector = new TalvezoDataCollector(c);
                // This request form also carries stateData, which the two-argument and certainty
                // overloads do not send.
                final TalvezoLocationRequest request = new TalvezoLocationRequest(location, talvezoDataCollector, state, userId, stateData);
                final Request talvezoRequest = factory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_UPDATE_LOCATION, request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The Mixpanel instance is fetched on each successful response and stored
                        // in the shared static field.
                        mixpanelAPI = MixpanelAPI.getInstance(c,"YOUR_MIXPANEL_TOKEN");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Coordinates and Reason are the location and state captured from this
                            // call, so each response reports the location it was sent for.
                            jsonObject.put("Coordinates", location);
                            jsonObject.put("Reason", state);
                            mixpanelAPI.track("Location Update", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject person = new JSONObject();
                            // Get a reference to the system's battery manager via the context
                            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String curDate = df.format(new Date());
                            int batteryLevel = 0;
                            BatteryManager bm = (BatteryManager)c.getSystemService(Context.BATTERY_SERVICE);
                            // The battery capacity property is only available from Lollipop on,
                            // so default to 0 otherwise
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a
                                // percentage.
                                batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            }
                            person.put("Battery Level Property", batteryLevel);
                            person.put("Last Tracked Location", location);
                            person.put("Last Tracked Location Timestamp", curDate);
                            mixpanelAPI.getPeople().set(person);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The response is logged through TalvezoLog.e even on success.
                        TalvezoLog.e("talvezo", response + "");
                        // The raw server response is passed on to the location service for further
                        // handling.
                        BalconyLocationService.onLocationResponse(c, response);

                        Log.d("mik", "LocationUpdate   Call size: " + call + " Response size: " + response.getBytes().length);
                        // The reported size is the request body plus the response bytes. For a
                        // 300-byte body and a 120-byte response the event text reads " Data size:
                        // 420. " followed by the user id.
                        TalvezoAnalyticsSdk.getInstance(c).sendEvent("Data consumption LocationUpdate." + TalvezoDefinitions.mode, " Data size: " + (call + response.getBytes().length) + ". " + TalvezoGlobalParameters.getGlobalParameter(c).getUserId(), c);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String responseString = "";
                        // Only the response headers are reported, cut to at most 450 characters.
                        // Without a network response the text stays empty.
                        if (error.networkResponse != null && error.networkResponse.headers != null)
                            responseString = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                        // The event name embeds the HTTP status, or "No_Response_Code" when there
                        // was no response. A 500 reply gives "error.POST_UPDATE_LOCATION.500."
                        // then the user id, a dot and the mode.
                        TalvezoAnalyticsSdk.getInstance(c).sendEvent("error.POST_UPDATE_LOCATION." + ((error.networkResponse != null) ? error.networkResponse.statusCode : "No_Response_Code") + "." + TalvezoGlobalParameters.getGlobalParameter(c).getUserId() + "." + TalvezoDefinitions.mode, responseString, c);
                        TalvezoLog.e("talvezo", "error", error);
                    }
                });
                try {
                    // getBody is declared to throw AuthFailureError and may return null. Either
                    // case lands in the catch, and call then keeps the size from an earlier
                    // request.
                    call = talvezoRequest.getBody().length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Queueing is asynchronous: the listeners above run later, after this method has
                // returned.
                queue.add(talvezoRequest);
                TalvezoLog.e("talvezo", "sendData Request :" + talvezoRequest.toString() + " .: " + request);

            } else {
                SharedPreferences SP = c.getSharedPreferences("SP", Context.MODE_PRIVATE);
                // The language preference defaults to English when "isEnglish" has never been
                // stored.
                TalvezoLanguage l = (SP.getBoolean("isEnglish", true)) ? TalvezoLanguage.ENGLISH : TalvezoLanguage.SPANISH;
                TalvezoLog.e("talvezo", "user id was null on sendData in utils send data, try to init again...");
                final String senderId = SP.getString("senderId", "");
                // Initialization restarts with the stored API key and sender id and an empty
                // finished listener, so the current location is not resent once initialization
                // completes.
                BalconyAPI.sharedInstance(c).initialize(TalvezoGlobalParameters.getGlobalParameter(c).getApiKey(), new TalvezoEventListener() {
                    @Override
                    public void OnTalvezoFinishedInitialized() {

                    }
                }, l, senderId, null);
            }

        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error in tracker", e);
        }
    }

    /**
     * Same flow as the stateData overload but without stateData in the request, and it builds its
     * response handling the same way.
     */
    public static void sendData(Location location, final Context c, String state) {
        // This line runs before the try block, so a null location throws NullPointerException to
        // the caller instead of being logged.
        System.out.println("RRR LOCATION IN SEND DATA: " + location.toString());
        try {
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(c);
            RequestQueue queue = TalvezoVolleySingleton.getInstance(c).getRequestQueue();
            SharedPreferences sharedPreferences = c.getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE);
            final String userId = sharedPreferences.getString("talvezoUserId", null);
            if (!TextUtils.isEmpty(userId)) {
                TalvezoDataCollector talvezoDataCollector = new TalvezoDataCollector(c);
                final TalvezoLocationRequest request = new TalvezoLocationRequest(location, talvezoDataCollector, state, userId);
                final Request talvezoRequest = factory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_UPDATE_LOCATION, request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mixpanelAPI = MixpanelAPI.getInstance(c,"YOUR_MIXPANEL_TOKEN");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Coordinates", location);
                            jsonObject.put("Reason", state);
                            mixpanelAPI.track("Location Update", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject person = new JSONObject();
                            // Get a reference to the system's battery manager via the context
                            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String curDate = df.format(new Date());
                            int batteryLevel = 0;
                            BatteryManager bm = (BatteryManager)c.getSystemService(Context.BATTERY_SERVICE);
                            // The battery capacity property is only available from Lollipop on,
                            // so default to 0 otherwise
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            }
                            person.put("Battery Level Property", batteryLevel);
                            person.put("Last Tracked Location", location);
                            person.put("Last Tracked Location Timestamp", curDate);
                            mixpanelAPI.getPeople().set(person);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TalvezoLog.e("talvezo", response + "");
                        BalconyLocationService.onLocationResponse(c, response);
                        // This overload sends the data-consumption event before writing the debug
                        // size log, the reverse of the stateData overload; both read the shared
                        // call field.
                        TalvezoAnalyticsSdk.getInstance(c).sendEvent("Data consumption LocationUpdate." + TalvezoDefinitions.mode, " Data size: " + (call + response.getBytes().length) + ". " + TalvezoGlobalParameters.getGlobalParameter(c).getUserId(), c);
                        Log.d("mik", "LocationUpdate   Call size: " + call + " Response size: " + response.getBytes().length);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String responseString = "";
                        if (error.networkResponse != null && error.networkResponse.headers != null)
                            responseString = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                        TalvezoAnalyticsSdk.getInstance(c).sendEvent("error.POST_UPDATE_LOCATION." + ((error.networkResponse != null) ? error.networkResponse.statusCode : "No_Response_Code") + "." + TalvezoGlobalParameters.getGlobalParameter(c).getUserId() + "." + TalvezoDefinitions.mode, responseString, c);
                        TalvezoLog.e("talvezo", "error", error);
                    }
                });
                try {
                    call = talvezoRequest.getBody().length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                queue.add(talvezoRequest);
                TalvezoLog.e("talvezo", "sendData Request :" + talvezoRequest.toString() + " .: " + request);

            } else {
                SharedPreferences SP = c.getSharedPreferences("SP", Context.MODE_PRIVATE);
                TalvezoLanguage l = (SP.getBoolean("isEnglish", true)) ? TalvezoLanguage.ENGLISH : TalvezoLanguage.SPANISH;
                TalvezoLog.e("talvezo", "user id was null on sendData in utils send data, try to init again...");
                final String senderId = SP.getString("senderId", "");
                BalconyAPI.sharedInstance(c).initialize(TalvezoGlobalParameters.getGlobalParameter(c).getApiKey(), new TalvezoEventListener() {
                    @Override
                    public void OnTalvezoFinishedInitialized() {

                    }
                }, l, senderId, null);
            }

        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error in tracker", e);
        }
    }




    /**
     * Same flow as the other overloads, but the request carries the certainty value. It never
     * measures the body into call and sends no data-consumption event on success.
     */
    public static void sendData(Location location, final Context c, String state, int certainty) {
        try {
            TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(c);
            RequestQueue queue = TalvezoVolleySingleton.getInstance(c).getRequestQueue();
            SharedPreferences sharedPreferences = c.getSharedPreferences("talvezo_preference", Context.MODE_PRIVATE);
            final String userId = sharedPreferences.getString("talvezoUserId", null);
            if (!TextUtils.isEmpty(userId)) {
                TalvezoDataCollector talvezoDataCollector = new TalvezoDataCollector(c);
                // The argument order differs from TalvezoLocationRequest: certainty comes before
                // userId here.
                final TalvezoLocationRequestWithConfidence request = new TalvezoLocationRequestWithConfidence(location, talvezoDataCollector, state, certainty, userId);
                final Request talvezoRequest = factory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_UPDATE_LOCATION, request, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mixpanelAPI = MixpanelAPI.getInstance(c,"YOUR_MIXPANEL_TOKEN");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Coordinates", location);
                            jsonObject.put("Reason", state);
                            mixpanelAPI.track("Location Update", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject person = new JSONObject();
                            // Get a reference to the system's battery manager via the context
                            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            String curDate = df.format(new Date());
                            int batteryLevel = 0;
                            BatteryManager bm = (BatteryManager)c.getSystemService(Context.BATTERY_SERVICE);
                            // The battery capacity property is only available from Lollipop on,
                            // so default to 0 otherwise
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            }
                            person.put("Battery Level Property", batteryLevel);
                            person.put("Last Tracked Location", location);
                            person.put("Last Tracked Location Timestamp", curDate);
                            mixpanelAPI.getPeople().set(person);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        TalvezoLog.e("talvezo", response + "");
                        // Response handling ends here: unlike the other overloads there is no size
                        // log and no data-consumption event.
                        BalconyLocationService.onLocationResponse(c, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String responseString = "";
                        if (error.networkResponse != null && error.networkResponse.headers != null)
                            responseString = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                        TalvezoAnalyticsSdk.getInstance(c).sendEvent("error.POST_UPDATE_LOCATION." + ((error.networkResponse != null) ? error.networkResponse.statusCode : "No_Response_Code") + "." + TalvezoGlobalParameters.getGlobalParameter(c).getUserId() + "." + TalvezoDefinitions.mode, responseString, c);
                        TalvezoLog.e("talvezo", "error", error);
                    }
                });
                queue.add(talvezoRequest);
                TalvezoLog.e("talvezo", "sendData Request With Certainty:" + talvezoRequest.toString() + " .: " + request);

            } else {
                SharedPreferences SP = c.getSharedPreferences("SP", Context.MODE_PRIVATE);
                TalvezoLanguage l = (SP.getBoolean("isEnglish", true)) ? TalvezoLanguage.ENGLISH : TalvezoLanguage.SPANISH;
                TalvezoLog.e("talvezo", "user id was null on sendData in utils send data, try to init again...");
                final String senderId = SP.getString("senderId", "");
                BalconyAPI.sharedInstance(c).initialize(TalvezoGlobalParameters.getGlobalParameter(c).getApiKey(), new TalvezoEventListener() {
                    @Override
                    public void OnTalvezoFinishedInitialized() {

                    }
                }, l, senderId, null);
            }

        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error in tracker", e);
        }
    }


    /**
     * Returns null unless both latitude and longitude are stored. The address name may be null and
     * is passed to the builder as it is.
     */
    public static TalvezoLocation getLastLocation(Context context) {
        Double lat = TalvezoSharedPreferencesStore.getFromPreferences(Double.class, "LAST_LOCATION_LAT", context);
        Double lng = TalvezoSharedPreferencesStore.getFromPreferences(Double.class, "LAST_LOCATION_LNG", context);
        String name = TalvezoSharedPreferencesStore.getFromPreferences(String.class, "LAST_LOCATION_NAME", context);
        if (lat != null && lng != null)
            return new TalvezoLocation.TalvezoLocationBuilder().latitude(lat).longitude(lng).address(name).build();
        return null;
    }


    /**
     * Reports true if either the GPS or the network provider is enabled. A provider whose check
     * throws counts as disabled, and a null LocationManager also ends in false through those
     * catches.
     */
    public static boolean isLocationOnOrOff(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        TalvezoLog.e("talvezo", "isLocation enable = " + (gps_enabled || network_enabled));
        return gps_enabled || network_enabled;
    }

    /**
     * Returns the country code stored under TalvezoMapsUtils.LastKnownCountry, or whatever the
     * store gives back when nothing was saved.
     */
    public static String getCountry(Context context) {
        return TalvezoSharedPreferencesStore.getFromPreferences(String.class, TalvezoMapsUtils.LastKnownCountry, context);
    }

    /**
     * Both branches store the first address's country code. Together they write whenever the
     * stored value is empty or differs, and skip only an equal value. An empty list throws
     * IndexOutOfBoundsException.
     */
    public static void setCountry(List<Address> addresses, Context context) {
        if (TextUtils.isEmpty(getCountry(context)))
            TalvezoSharedPreferencesStore.putInSharedPreferences(addresses.get(0).getCountryCode(), TalvezoMapsUtils.LastKnownCountry, context);
        else if (!TextUtils.equals(getCountry(context), addresses.get(0).getCountryCode()))
            TalvezoSharedPreferencesStore.putInSharedPreferences(addresses.get(0).getCountryCode(), TalvezoMapsUtils.LastKnownCountry, context);
    }

    /**
     * The work is posted to the view's message queue, so it runs later on the UI thread rather
     * than during this call.
     */
    public static void setTextNoLisitnerAutoComplete(final AutoCompleteTextView autoCompView, final TextWatcher textWatcher, final String text) {
        // remove txt listener
        // set text
        autoCompView.post(new Runnable() {
            @Override
            public void run() {
                // Detaching the watcher first keeps this programmatic setText from reaching it.
                // Re-adding it restores normal typing behavior.
                autoCompView.removeTextChangedListener(textWatcher);
                autoCompView.setText(text);
                autoCompView.addTextChangedListener(textWatcher);
                // setText can trigger filtering and open the suggestion list, so the dropdown is
                // closed after the text is set.
                autoCompView.dismissDropDown();
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 85 to name.jpg in the external storage root and
     * schedules its deletion one minute later. Returns null when writing fails.
     */
    public static File saveBitmapForMinute(Bitmap bitmap, final String name, Context context) {
        final String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path, name + ".jpg");
        // A file left from an earlier call is removed first, so the output never mixes with old
        // data.
        if (file.exists()) {
            file.delete();
            file = new File(path, name + ".jpg");
        }
        // deleteOnExit also removes the file when the JVM exits normally, in case the timed
        // deletion never runs.
        file.deleteOnExit();
        file.setWritable(false);
        file.setExecutable(false);
        file.setReadable(false);
        try {
            // new Handler() binds to the calling thread's Looper. On a thread without one it
            // throws, the error is logged, and the file is then never deleted on a timer.
            Handler handler = new Handler();
            // 60000 ms is one minute. The runnable deletes whatever file sits at that path then,
            // so a file rewritten under the same name within the minute is removed by the earlier
            // timer.
            handler.postDelayed(new Runnable() {
                public void run() {
                    File file = new File(path, name + ".jpg");
                    file.delete();
                }
            }, 60000);
        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error delete file", e);
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Snapshots are asynchronous: the bitmap arrives on the callback, is saved as temp.jpg, and
     * the returned File is discarded.
     */
    public static void saveBitmapOfMap(GoogleMap map, final Context c) {

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                saveBitmapForMinute(bitmap, "temp", c);
            }


        };
        map.snapshot(callback);


    }
    /**
     * Renders an unattached view into a bitmap of its measured size. The context must be an
     * Activity because it is cast to one to read the display metrics.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The raw pixel sizes are passed as measure specs. Their mode bits are zero, which reads
        // as UNSPECIFIED, so the view reports its own wanted size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Laying out across the whole screen gives child views positions before drawing; the
        // bitmap below still uses only the measured size.
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // A view measuring 0 in either dimension makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),view.getMeasuredHeight(), Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Returns a mutable copy of the bitmap with gText drawn once in dark gray; the input bitmap is
     * not changed.
     */
    public static Bitmap drawTextToBitmap(Context gContext,
                                          Bitmap bitmap,
                                          String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;

        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - #3D3D3D
        paint.setColor(Color.rgb(61, 61, 61));
        // text size in pixels
        paint.setTextSize((int) (14 * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = 5;
        int y = 28;

        // x 5 and y 28 are pixel positions, and y is the text baseline. Larger text sizes can make
        // glyphs extend above the top edge.
        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Builds an int id from the digits of the four push fields. It returns -1 when they hold no
     * digits, or when any error occurs, such as a null argument.
     */
    public static int getUUIDfromTalvezoPush(String text, String sound, String infoData, String notificationImage) {
        try {
            String res = text + sound + infoData + notificationImage;
            // Removes every non-digit run, so "a1b2" and "12" both become "12".
            res = res.replaceAll("\\D+", "");
            int i = 0;
            if (TextUtils.isEmpty(res)) {
                return -1;
            }
            // Drops digits until parseInt succeeds. Example "99999999999": the first failure uses
            // substring(0), which changes nothing and sets i to 1. After that only the last digit
            // is cut, giving "9999999999", still above Integer.MAX_VALUE, then "999999999", which
            // parses.
            while (true) {
                try {
                    return Integer.parseInt(res);
                } catch (Exception e) {
                    if (i % 2 == 0) {
                        res = res.substring(i++);
                    } else {
                        res = res.substring(0, res.length() - 1);
                    }
                }

            }
        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error getUUIDfromTalvezoPush", e);
            return -1;
        }
    }

    /**
     * Prefers the stored last location pair. Otherwise it falls back to the GPS provider's last
     * known fix, and only when fine location permission is granted. Returns null when neither
     * yields a position.
     */
    public static LatLng getLastLocationLatLng(Context context) {
        Double lat = TalvezoSharedPreferencesStore.getFromPreferences(Double.class, "LAST_LOCATION_LAT", context);
        Double lng = TalvezoSharedPreferencesStore.getFromPreferences(Double.class, "LAST_LOCATION_LNG", context);
        if (lat != null && lng != null)
            return new LatLng(lat,lng);
        LocationManager locationManager = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc!=null)
                return new LatLng(loc.getLatitude(),loc.getLongitude());
        }
        return null;

    }

    /**
     * Posts a feed query with fromTime, maxEvents and the user id, plus the following list when
     * one is given. The listener gets either the parsed feed or an error callback, never both.
     */
    public static void getFeed(int maxEvents, List<String> following, long fromTime, final TalvezoFeedListener listener, final Context context) {
        factory = new TalvezoVolleyRequestFactory(context);
        queue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("fromTime", fromTime);
        jsonObj.addProperty("maxEvents", maxEvents);
        jsonObj.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(context).getUserId());
        // A null following list leaves the field out of the request entirely instead of sending an
        // empty array.
        if (following != null) {
            JsonElement jsonElement = new Gson().toJsonTree(following);
            jsonObj.add("following", jsonElement);
        }
        final Request<String> request = factory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_FEED, jsonObj, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Expects a JSON object with a "feed" array, which Gson maps into TalvezoFeed
                // items.
                JsonObject root = new JsonParser().parse(response).getAsJsonObject();
                JsonElement feedP = root.get("feed");
                Type listType = new TypeToken<List<TalvezoFeed>>() {
                }.getType();
                ArrayList<TalvezoFeed> l = new Gson().fromJson(feedP, listType);
                for (TalvezoFeed talvezoFeed : l) {
                    // extract type prefix from dataId
                    if (talvezoFeed.getDataId().compareTo("") != 0) {
                        String str = talvezoFeed.getDataId().split("_")[0];
                        talvezoFeed.setType(str);
                    }
                }
                listener.onFeedAvailable(l);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                String responseString = "";
                // Failures send two analytics events: a plain GET_FEED one with the error text,
                // then one named with the status code, user id and mode carrying up to 450
                // characters of headers.
                TalvezoAnalyticsSdk.getInstance(context).sendEvent("GET_FEED", error.toString(), context);
                if (error.networkResponse != null && error.networkResponse.headers != null)
                    responseString = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                TalvezoAnalyticsSdk.getInstance(context).sendEvent("error.GET_FEED." + ((error.networkResponse != null) ? error.networkResponse.statusCode : "No_Response_Code") + "." + TalvezoGlobalParameters.getGlobalParameter(context).getUserId() + "." + TalvezoDefinitions.mode, responseString, context);
                TalvezoLog.e("talvezo", "failed to get feed: " + error, error);
                listener.onErrorGetFeed();
            }
        });
        queue.add(request);
    }

    /**
     * Always returns the same fixed text and does not read the LatLng argument.
     */
    public static String getLocationUnKnowm(LatLng l){
        return "Address not known";
    }

}
