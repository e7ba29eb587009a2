/*
 * Turns Firebase data messages that carry a "TALVEZO" key into system notifications. Each tap
 * launches PushService with extras describing what to open. onMessageReceived clears the
 * per-message fields, copies the payload into them and derives a notification id, then calls
 * responseToPush. responseToPush switches on the message type, records analytics and counters, and
 * either posts the notification at once or after a server fetch, through one of two
 * sendNotification overloads. Because the parsed values live in instance fields, responseToPush
 * must run after parsing in the same call; the asynchronous fetch callbacks work from final local
 * copies instead.
 */
package com.talvezo.vioozersdk.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoButtonNotification;
import com.talvezo.vioozersdk.models.TalvezoExtensionModel;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.PushService;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Firebase data messages marked with a "TALVEZO" key. It copies the payload into fields
 * and posts a notification whose PendingIntent starts PushService.
 */
public class BalconyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FCM Service";

    /**
     * These fields are set back to these defaults for each message; a key is copied only when
     * present, so a key missing from a message leaves its default.
     */
    private String mType = "", mText = "", mDataId = "", mAnswerId = "", mQuestionId = "";
    private boolean toShowRateUs = false;
    private String mTitle = "";
    private String mSubTitle = "";
    private String mPushId = "";

    private String popupTitle = "";
    private NotificationManager mNotificationManager;
    /**
     * Choices payload parsed by Gson from the "choices" string. It stays null when the key is
     * absent, and only the "questionExtensionMultipleChoice" case forwards it.
     */
    private TalvezoExtensionModel arrayOfExtension;
    private String mUserId;
    /**
     * The request factory, queue and user id are refreshed at the start of every message, so
     * responseToPush relies on onMessageReceived having set them first.
     */
    private TalvezoVolleyRequestFactory mFactory;
    private RequestQueue mQueue;
    /**
     * Analytics client, set at the start of each message and then used by both onMessageReceived
     * and responseToPush for event tracking.
     */
    MixpanelAPI mixpanelAPI;
    /**
     * Built only for "genericHtml" messages and reset to null for every other message. The
     * "genericHtml" case in responseToPush dereferences it without a check, so it relies on this
     * build having succeeded.
     */
    private PushNotificationHtmlObject pushNotificationHtmlObjectFirst;
    private String htmlMessageId = "";


    /**
     * Android creates the service through this no-argument constructor, so it must stay public and
     * parameterless.
     */
    public BalconyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Obtained on every message, before any tracking call, so the analytics instance is never
        // null when responseToPush reaches its track calls.
        mixpanelAPI = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
        mFactory = new TalvezoVolleyRequestFactory(this.getApplicationContext());
        mQueue = TalvezoVolleySingleton.getInstance(this.getApplicationContext()).getRequestQueue();
        mUserId = TalvezoGlobalParameters.getGlobalParameter(this.getApplicationContext()).getUserId();

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            try {
                Map<String, String> data = remoteMessage.getData();
                // Every value in the map is a String, so nested structures like "choices" and
                // "buttons" arrive as JSON text and must be parsed a second time below.
                JSONObject json = new JSONObject(data);

                // org.json getString throws rather than returning null when the key is missing. A
                // message without "TALVEZO" therefore jumps to the outer catch and is dropped
                // without a notification.
                if (json.getString("TALVEZO") != null) {
                    // The fields outlive a single call. Without this reset, a message that omits
                    // "title" or "subtitle" would show the title or subtitle left by the previous
                    // message.
                    mType = mText = mDataId = mAnswerId = mQuestionId = mTitle = mSubTitle = mPushId = popupTitle = "";
                    toShowRateUs = false;
                    arrayOfExtension = null;
                    pushNotificationHtmlObjectFirst = null;
                    JSONObject valueJObject = null;
                    try {
                        valueJObject = new JSONObject();
                        valueJObject.put("Payload", json);

                        // Tracks the raw payload as event properties. A JSONException here is
                        // caught locally, so an analytics failure does not stop the notification.
                        mixpanelAPI.track("Remote Notification Received", json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // isNull is true both for a missing key and for a JSON null value, and in both
                    // cases the field keeps the empty default set above.
                    if (!json.isNull("pushId"))
                        mPushId = json.getString("pushId");

                    if (!json.isNull("type"))
                        mType = json.getString("type");
                    if (!json.isNull("text"))
                        mText = json.getString("text");

                    if (!json.isNull("dataId"))
                        mDataId = json.getString("dataId");

                    if (!json.isNull("answerId"))
                        mAnswerId = json.getString("answerId");

                    if (!json.isNull("questionId"))
                        mQuestionId = json.getString("questionId");

                    if (!json.isNull("title"))
                        mTitle = json.getString("title");
                    if (!json.isNull("subtitle"))
                        mSubTitle = json.getString("subtitle");

                    if (!json.isNull("popupTitle"))
                        popupTitle = json.getString("popupTitle");


                    // The value is a JSON string, so toString returns that text and Gson parses it
                    // into a TalvezoExtensionModel. Malformed JSON makes Gson throw a runtime
                    // exception, which the JSONException catch below does not handle.
                    if (!json.isNull("choices")) {
                        Gson gson = new Gson();
                        arrayOfExtension = gson.fromJson(json.get("choices").toString(),
                                TalvezoExtensionModel.class);
                    }


                    // For "genericHtml", both "buttons" and "html" are read without an isNull
                    // check. If either is missing, get or getString throws JSONException, and the
                    // whole message is dropped by the outer catch.
                    if (mType != null && mType.equals("genericHtml")) {
                        pushNotificationHtmlObjectFirst = new PushNotificationHtmlObject();
                        // An anonymous TypeToken subclass keeps the generic List element type at
                        // runtime, which Gson needs to build TalvezoButtonNotification objects
                        // rather than plain maps.
                        Type listType = new TypeToken<List<TalvezoButtonNotification>>() {
                        }.getType();
                        List<TalvezoButtonNotification> buttonList = new Gson().fromJson(json.get("buttons").toString(), listType);
                        // Copied into an ArrayList because the setter takes that concrete type.
                        // The copy would throw if Gson returned null for the buttons text.
                        pushNotificationHtmlObjectFirst.setButtons(new ArrayList<TalvezoButtonNotification>(buttonList));
                        pushNotificationHtmlObjectFirst.setText(mText);
                        pushNotificationHtmlObjectFirst.setHtml(json.getString("html"));
                        if (!json.isNull("htmlMessageId")) {
                            pushNotificationHtmlObjectFirst.setHtmlMessageId(json.getString("htmlMessageId"));
                        }
                        if (!json.isNull("htmlBackgroundColor")) {
                            pushNotificationHtmlObjectFirst.setHtmlBackgroundColor(json.getString("htmlBackgroundColor"));
                        }


                    }

                    // Because the value arrives as a string, org.json's getBoolean accepts "true"
                    // or "false" in any case. Any other text throws JSONException and drops the
                    // message.
                    if (!json.isNull("SHOW_RATE_US_IN_ANSWER_SCREEN"))
                        toShowRateUs = json.getBoolean("SHOW_RATE_US_IN_ANSWER_SCREEN");
                    // nextInt(235478985) yields 0..235478984, so AND is 1..235478985. Adding the
                    // ddHHmmss value, at most 31235959, gives at most 266714944, which fits in an
                    // int.
                    int AND = new Random().nextInt(235478985) + 1;
                    // For example, a message on day 07 at 14:03:09 gives getID() = 7140309. With
                    // AND = 1000 the id is 7141309, and it serves both as the notification id and
                    // as the PendingIntent request code.
                    int pushid = getID() + AND;


                    Log.d("pushid  ", "" + pushid);

                    // Runs only after every field above is filled, since responseToPush reads
                    // mType, mText, mTitle and the others directly from the fields.
                    responseToPush(pushid);

                }

            } catch (JSONException e) {
                // Reached by a missing "TALVEZO", "buttons" or "html" key and by a non-boolean
                // rate-us flag. In each case no notification is posted for this message.
                TalvezoLog.e("talvezo", "push dropped", e);
            }

        }
    }

    /**
     * Returns day-of-month, hour, minute and second as one integer, so a leading zero day
     * disappears: "07140309" parses to 7140309. Locale.US fixes the digit characters regardless of
     * the device locale. Two messages in the same second get the same value, and only the random
     * offset added by the caller separates them.
     */
    private int getID() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss", Locale.US);
        String output = formatter.format(now);
        return Integer.parseInt(output);
    }

    /**
     * Builds and posts the notification for "question", "answer", "thank" and
     * "questionTimeExtension". The body comes from the mText field, not from a parameter, so it
     * reflects whichever message last set that field, even when called later from a fetch
     * callback.
     */
    private void sendNotification(Intent intent, String title, String type, int pushId) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // getService makes a tap start PushService. Using pushId as the request code keeps each
        // notification's PendingIntent separate; with FLAG_UPDATE_CURRENT, a repeated code would
        // overwrite the extras of the earlier notification instead.
        PendingIntent contentIntent = PendingIntent.getService(this, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Channels exist only from API 26. The channel is created only when missing, and an
        // existing channel keeps its settings, so changing the name, importance or vibration here
        // does not affect devices that already created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(getString(R.string.notification_channel_id)) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        getString(R.string.notification_channel_id),
                        getString(R.string.content_title_notification_service),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }


        // Notification Small Icon
        int notificationResId = BalconyAPI.sharedInstance(this).notificationResId;

        NotificationCompat.Builder notificationCompat = null;
        Notification.Builder notification26 = null;

        // compareTo returning 0 is equality, so type must be non-null; every caller passes a
        // literal. On API 26 and above, all four branches build the same notification, and they
        // differ only in the pre-26 builder.
        if (type.compareTo("question") == 0 || type.compareTo("answer") == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                notification26 = new Notification.Builder(this, getString(R.string.notification_channel_id))
                        .setSmallIcon(notificationResId)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setContentText((mText == null) ? "" : mText)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setChannelId(getString(R.string.notification_channel_id))
                        .setAutoCancel(true);

            } else {
                notificationCompat = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setSmallIcon(notificationResId)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setContentText((mText == null) ? "" : mText)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
            }
        } else if (type.compareTo("thank") == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                notification26 = new Notification.Builder(this, getString(R.string.notification_channel_id))
                        .setSmallIcon(notificationResId)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setContentText((mText == null) ? "" : mText)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setChannelId(getString(R.string.notification_channel_id))
                        .setAutoCancel(true);
            } else {
                notificationCompat = new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setSmallIcon(notificationResId)
                        .setContentText((mText == null) ? "" : mText)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
            }
        } else if (type.compareTo("questionTimeExtension") == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                notification26 = new Notification.Builder(this, getString(R.string.notification_channel_id))
                        .setSmallIcon(notificationResId)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setContentText((mText == null) ? "" : mText)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setChannelId(getString(R.string.notification_channel_id))
                        .setAutoCancel(true);

            } else {
                // Before API 26, an extension notification ignores the title argument and uses a
                // fixed resource string. It also sets no content text, so the collapsed view shows
                // only that title.
                notificationCompat = new NotificationCompat.Builder(this)
                        .setSmallIcon(notificationResId)
                        .setContentTitle(getString(R.string.talvezo_your_question_is_about_to_expire_))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                notification26 = new Notification.Builder(this, getString(R.string.notification_channel_id))
                        .setSmallIcon(notificationResId)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setContentText((mText == null) ? "" : mText)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setChannelId(getString(R.string.notification_channel_id))
                        .setAutoCancel(true);

            } else {
                notificationCompat = new NotificationCompat.Builder(this)
                        .setSmallIcon(notificationResId)
                        .setContentTitle(title)
                        .setContentText((mText == null) ? "" : mText)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText((mText == null) ? "" : mText))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
            }

        }

        // Each branch above sets exactly one of the two builders, chosen by the same SDK test, so
        // the builder dereferenced here is never null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification26.setContentIntent(contentIntent);
            // Using pushId as the notification id means a later post with the same id replaces
            // this notification instead of adding another.
            mNotificationManager.notify(pushId, notification26.build());
        } else {
            notificationCompat.setContentIntent(contentIntent);
            mNotificationManager.notify(pushId, notificationCompat.build());
        }
    }

    /**
     * Used for "message" and "genericHtml". On API 26 and above the body is mText, while before 26
     * it is mSubTitle. The type argument is not read.
     */
    private void sendNotification(Intent intent, String title, String subTitle, String type, int pushId) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(getString(R.string.notification_channel_id)) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        getString(R.string.notification_channel_id),
                        getString(R.string.content_title_notification_service),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        int notificationResId = BalconyAPI.sharedInstance(this).notificationResId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notification26 = new Notification.Builder(getApplicationContext(), getString(R.string.notification_channel_id))
                    .setSmallIcon(notificationResId)
                    .setContentTitle(title)
                    .setStyle(new Notification.BigTextStyle().bigText((mText == null) ? "" : mText))
                    .setContentText((mText == null) ? "" : mText)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setChannelId(getString(R.string.notification_channel_id))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

            mNotificationManager.notify(pushId, notification26.build());
        } else {
            // Pre-26 path: the expanded and collapsed body text both come from mSubTitle, so a
            // "message" push without "subtitle" shows only its title.
            NotificationCompat.Builder notification25 =
                    new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(notificationResId).setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText((mSubTitle == null) ? "" : mSubTitle))
                            .setContentText((mSubTitle == null) ? "" : mSubTitle)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL);
            mNotificationManager.notify(pushId, notification25.build());
        }
    }

    /**
     * Dispatches on mType. Types that match no case ("", or any unknown value) fall through the
     * switch and post nothing. Any synchronous exception is logged by the outer catch, but
     * exceptions inside the fetch callbacks happen later, outside this try.
     */
    private void responseToPush(int push_id) {

        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
        // Only an explicit "en" selects English; a missing preference or any other value selects
        // Spanish. Locale.setDefault changes the process-wide default, and updateConfiguration
        // makes every res.getString below, including those in the callbacks, use that language.
        if (prefs.getString("languageDefined", "es").equals("en")) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            Configuration config;
            Locale locale = new Locale("es");
            Locale.setDefault(locale);
            config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        Resources res = getResources();

        TalvezoLog.periodicLog("Push", "Push Received: " + mType);
        try {
            switch (mType) {
                case "question":
                    // Read, incremented, and written back before the notification is posted, so
                    // the stored count and the value sent to analytics both include this push.
                    int count = prefs.getInt("KOL_QUESTION_RECEIVED_COUNTER", 0) + 1;
                    // Tracking Queston Recived event
                    JSONObject messageProperties = null;
                    try {
                        messageProperties = new JSONObject();
                        messageProperties.put("Message", mText);
                        messageProperties.put("Type", "Question");
                        mixpanelAPI.track("Question Received", messageProperties);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.getPeople().set("Counter Questions Received", count);
                    prefs.edit().putInt("KOL_QUESTION_RECEIVED_COUNTER", count).apply();

                    // Both calls run before the branch on fetchResourcesBeforeShowingPush, so they
                    // happen even when the notification itself waits for the fetch.
                    BalconyAPI.sharedInstance(getApplicationContext()).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(getApplicationContext()).recivedPush("questionPush", mPushId);


                    // When the flag is false, the notification is posted immediately. When it is
                    // true, a fetch runs first, and both its success and error listeners post the
                    // same notification, so a failed fetch only changes the prefetch flags.
                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                        intent.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                        intent.putExtra("type", "question");
                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                        intent.putExtra("question_id", mDataId);
                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + push_id);
                        // An empty or null title falls back to the localized question string.
                        sendNotification(intent, mTitle != null && !mTitle.isEmpty() ? mTitle : res.getString(R.string.talvezo_sdk_ask_notification_question), "question", push_id);

                        break;
                    } else {
                        Request historyRequest = null;
                        final int finalPushId = push_id;
                        final String finalDataId = mDataId, finalTitle = mTitle;
                        // Query built from mDataId and mUserId, both read when this message
                        // arrived. The request is queued below and completes asynchronously after
                        // responseToPush has returned.
                        historyRequest = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3,
                                "?questionId=" + mDataId + "&userId=" + mUserId, new Response.Listener<String>() {
                                    // The push id, question id and title are captured when the
                                    // request is made, so a later message cannot change them.
                                    @Override
                                    public void onResponse(String response) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // A single shared slot: every successful fetch overwrites
                                        // the previous response. The error path only sets
                                        // IS_PRE_FETCH_OK to false and leaves older data in place,
                                        // so readers must check the flag before using
                                        // PRE_FETCH_PUSH_DATA.
                                        editor.putString("PRE_FETCH_PUSH_DATA", response);
                                        editor.putBoolean("IS_PRE_FETCH_OK", true);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                                        intent.putExtra("type", "question");
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                                        intent.putExtra("question_id", finalDataId);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_question), "question", finalPushId);
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("IS_PRE_FETCH_OK", false);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                                        intent.putExtra("type", "question");
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                                        intent.putExtra("question_id", finalDataId);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_question), "question", finalPushId);

                                    }
                                });

                        // The tag equals the query string, so this request can be matched by tag
                        // in the Volley queue, for example with cancelAll.
                        historyRequest.setTag("?questionId=" + mDataId + "&userId=" + mUserId);
                        mQueue.add(historyRequest);
                    }
                    break;
                case "answer":
                    BalconyAPI.sharedInstance(getApplicationContext()).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(getApplicationContext()).recivedPush("answerPush", mPushId);

                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                        intent.putExtra("type", "answer");
                        intent.putExtra("isShowThanks", false);
                        intent.putExtra("question_id", mDataId);
                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                        intent.putExtra("talvezo_answer", mAnswerId);
                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + push_id);
                        intent.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", toShowRateUs);
                        sendNotification(intent, mTitle != null && !mTitle.isEmpty() ? mTitle : res.getString(R.string.talvezo_sdk_ask_notification_answer), "answer", push_id);
                        break;
                    } else {
                        Request historyRequest = null;
                        final int finalPushId1 = push_id;
                        // The same final-copy snapshot, now including the answer id and the
                        // rate-us flag, keeps the delayed notification tied to this message after
                        // the fields are reset.
                        final String finalDataId = mDataId, finalAnswerId = mAnswerId, finalTitle = mTitle;
                        final boolean finalToShowRateUs = toShowRateUs;
                        historyRequest = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3,
                                "?answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId(), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("PRE_FETCH_PUSH_DATA", response);
                                        editor.putBoolean("IS_PRE_FETCH_OK", true);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                                        intent.putExtra("type", "answer");
                                        intent.putExtra("isShowThanks", false);
                                        intent.putExtra("question_id", finalDataId);
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                                        intent.putExtra("talvezo_answer", finalAnswerId);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId1);
                                        intent.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", finalToShowRateUs);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_answer), "answer", finalPushId1);
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("IS_PRE_FETCH_OK", false);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                                        intent.putExtra("type", "answer");
                                        intent.putExtra("isShowThanks", false);
                                        intent.putExtra("question_id", finalDataId);
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                                        intent.putExtra("talvezo_answer", finalAnswerId);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId1);
                                        intent.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", finalToShowRateUs);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_answer), "answer", finalPushId1);

                                    }
                                });

                        // This tag starts with "answerId=" and has no leading "?", so it differs
                        // from the query string passed above.
                        historyRequest.setTag("answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId());
                        mQueue.add(historyRequest);
                    }

                    break;
                case "thank":

                    BalconyAPI.sharedInstance(this).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(this).recivedPush("thankPush", mPushId);
                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                        intent.putExtra("type", "thank");
                        intent.putExtra("thank_id", mDataId);
                        intent.putExtra("isShowThanks", true);
                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + push_id);
                        // A thank notification with no title uses its text as the title. The
                        // intent carries mDataId as "thank_id", and the "from" value is the thanks
                        // entry.
                        sendNotification(intent, mTitle != null && !mTitle.isEmpty() ? mTitle : mText, "thank", push_id);
                        break;
                    } else {
                        final int finalPushId2 = push_id;
                        final String finalDataId = mDataId, finalAnswerId = mAnswerId, finalTitle = mTitle, finalText = mText;
                        // The prefetch for a thank is keyed by mAnswerId, while the intent carries
                        // mDataId as the thank id.
                        Request historyRequest = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3,
                                "?answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId(), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("PRE_FETCH_PUSH_DATA", response);
                                        editor.putBoolean("IS_PRE_FETCH_OK", true);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                                        intent.putExtra("type", "thank");
                                        intent.putExtra("thank_id", finalDataId);
                                        intent.putExtra("isShowThanks", true);
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId2);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : finalText, "thank", finalPushId2);
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("IS_PRE_FETCH_OK", false);
                                        editor.apply();
                                        Intent intent = new Intent(getApplicationContext(), PushService.class);
                                        intent.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                                        intent.putExtra("type", "thank");
                                        intent.putExtra("thank_id", finalDataId);
                                        intent.putExtra("isShowThanks", true);
                                        intent.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                                        intent.putExtra("PUSH_ID_THAT_LUNCH", "" + finalPushId2);
                                        sendNotification(intent, finalTitle != null && !finalTitle.isEmpty() ? finalTitle : finalText, "thank", finalPushId2);

                                    }
                                });

                        historyRequest.setTag("answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId());
                        mQueue.add(historyRequest);
                    }
                    break;

                // This type only reports the push id and posts no notification.
                case "locationUpdate":
                    BalconyAPI.sharedInstance(getApplicationContext()).recivedPush("silentPush", mPushId);
                    break;
                case "questionExtensionMultipleChoice":
                    BalconyAPI.sharedInstance(getApplicationContext()).recivedPush("extendTimeQuestion", mPushId);

                    // The intent carries the parsed choices, which are null when "choices" was
                    // absent, plus mQuestionId rather than mDataId. Unlike other cases it adds no
                    // PUSH_ID_THAT_LUNCH extra. The "questionTimeExtension" type passed to
                    // sendNotification only selects the builder branch.
                    Intent intent = new Intent(getApplicationContext(), PushService.class);
                    intent.putExtra("activityName", TalvezoAskMultipleQuestions.class.getSimpleName());
                    intent.putExtra("type", "extention");
                    intent.putExtra("text", mText);
                    intent.putExtra("arrayOfExtension", arrayOfExtension);
                    intent.putExtra("question_id", mQuestionId);
                    sendNotification(intent, mTitle != null && !mTitle.isEmpty() ? mTitle : mText, "questionTimeExtension", push_id);
                    break;
                case "message":

                    // The notification title is mTitle, while the popup title travels separately
                    // as the "TITLE" extra for PushService.
                    Intent intent2 = new Intent(getApplicationContext(), PushService.class);
                    intent2.putExtra("type", "message");
                    intent2.putExtra("activityName", "");
                    intent2.putExtra("TEXT", mText);
                    intent2.putExtra("TITLE", popupTitle);
                    sendNotification(intent2, mTitle, mSubTitle, "message", push_id);


                    break;
                // This case is reached only when onMessageReceived built
                // pushNotificationHtmlObjectFirst for the same "genericHtml" type, so its getText
                // returns mText and serves as both title and body. As the last case, it needs no
                // break.
                case "genericHtml":
                    JSONObject response = null;
                    try {
                        response = new JSONObject();
                        response.put("Message", mText);
                        response.put("Type", "genericHtml");
                        mixpanelAPI.track("Thank You Message Received", response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BalconyAPI.sharedInstance(getApplicationContext()).recivedPush("Pushhtml", mPushId);
                    Intent intent3 = new Intent(getApplicationContext(), PushService.class);
                    intent3.putExtra("pushNotificationHtmlObject", pushNotificationHtmlObjectFirst);
                    intent3.putExtra("type", mType);
                    intent3.putExtra("activityName", "");
                    intent3.putExtra("TEXT", mText);
                    intent3.putExtra("TITLE", "hey");
                    sendNotification(intent3, pushNotificationHtmlObjectFirst.getText(), pushNotificationHtmlObjectFirst.getText(), mType, push_id);
            }


        } catch (final Exception e) {
            // Catching Exception keeps a failure in one case, such as a null builder input or a
            // missing resource, from crashing the messaging service; the push is then logged and
            // no notification appears.
            TalvezoLog.e("talvezo", "Error in responseToPush", e);
        }
    }
}
