/*
 * Turns an incoming push bundle into a posted notification whose tap starts PushService with
 * extras chosen by the push type. onHandleIntent copies the bundle's extras into instance fields,
 * parses the optional "choices" and "buttons" JSON with Gson, honours a per-push cancel flag kept
 * in preferences, reserves a notification id from the receiver's shared counter, then calls
 * responseToPush. responseToPush forces an "en" or "es" locale, reports the push to BalconyAPI,
 * and either posts right away or, when TalvezoDefinitions.fetchResourcesBeforeShowingPush is set,
 * first runs a Volley request and posts from its success or error callback after recording the
 * fetch outcome in the "SP" preferences. The two sendNotification overloads build and post the
 * notification. The fields are shared state overwritten for each handled intent, so the helpers
 * read whatever the latest intent stored.
 */
package com.talvezo.vioozersdk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickode.vioozersdk.R;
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
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code TalvezoGcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
@Deprecated
public class TalvezoGcmIntentService extends IntentService {

    /**
     * Each of these string fields is overwritten from the extras of every handled Talvezo push,
     * and becomes null when its key is absent. responseToPush and both sendNotification overloads
     * read them directly rather than taking them as arguments.
     */
    private String mPushId;
    private String mType;
    private String mText;
    private String mDataId;
    private String mAnswerId;
    /**
     * Looked up again from the system service on each sendNotification call before it is used.
     */
    private NotificationManager mNotificationManager;
    /**
     * Read once in onCreate, so question requests use the user id as it was when this service
     * instance was created. Answer and thank requests look the id up again each time.
     */
    private String mUserId;
    private String mQuestionId;
    private String mTitle;
    private String mSubTitle;
    /**
     * Read only by the questionExtensionMultipleChoice case, which forwards it as the
     * "arrayOfExtension" extra. It is null when the push had no "choices".
     */
    private TalvezoExtensionModel arrayOfExtension;
    /**
     * Sent as the TITLE extra of message pushes. It is not used as the notification title.
     */
    private String popupTitle;
    /**
     * Replaced only by genericHtml pushes, so between such pushes it keeps the last one parsed.
     */
    private PushNotificationHtmlObject pushNotificationHtmlObjectFirst;
    /**
     * Forwarded only with answer pushes. A push without the key leaves it false.
     */
    private boolean toShowRateUs;

    private Timer timer = new Timer();

    /**
     * Both are created in onCreate. The factory builds the prefetch requests, and mQueue is the
     * request queue shared through TalvezoVolleySingleton.
     */
    private TalvezoVolleyRequestFactory mFactory;
    private RequestQueue mQueue;

    public TalvezoGcmIntentService() {
        // IntentService uses this name for its worker thread, which handles queued intents one at
        // a time. Because of that, the fields are never filled by two intents at once.
        super("GcmIntentService");
    }

    /** The service has its context from here on, not while it is constructed. */
    @Override
    public void onCreate() {
        super.onCreate();
        mFactory = new TalvezoVolleyRequestFactory(this);
        mQueue = TalvezoVolleySingleton.getInstance(this).getRequestQueue();
        // This is the id later written into the question prefetch query string.
        mUserId = TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            // Only bundles carrying a "TALVEZO" key are handled. Any other push falls straight
            // through to releasing the wake lock.
            if (extras.getString("TALVEZO") != null) {

                // Bundle.getString returns null for a missing key, so a push without, say, "title"
                // clears the title left by the previous push instead of reusing it.
                mPushId = extras.getString("pushId");
                mType = extras.getString("type");
                mText = extras.getString("text");
                mDataId = extras.getString("dataId");
                mAnswerId = extras.getString("answerId");
                mQuestionId = extras.getString("questionId");
                mTitle = extras.getString("title");
                mSubTitle = extras.getString("subtitle");
                popupTitle = extras.getString("popupTitle");
                // Set only when "choices" is present, and emptied otherwise, so nothing of an
                // earlier intent handled by this same service instance is kept. The JSON is read
                // as a single TalvezoExtensionModel.
                arrayOfExtension = null;
                if (extras.get("choices") != null) {
                    Gson gson = new Gson();
                    // The value is turned into a string with toString before Gson parses it, so it
                    // must arrive as JSON text.
                    arrayOfExtension = gson.fromJson(extras.get("choices").toString(), TalvezoExtensionModel.class);
                }
                // genericHtml pushes must also carry "buttons" as a JSON array of
                // TalvezoButtonNotification. The parsed list is copied into an ArrayList before it
                // is stored. This object is replaced only for genericHtml pushes, the only ones
                // that read it.
                if ("genericHtml".equals(mType)) {
                    pushNotificationHtmlObjectFirst = new PushNotificationHtmlObject();
                    // The anonymous TypeToken subclass keeps the generic element type at run time.
                    // Without it, Gson could not know to build TalvezoButtonNotification objects
                    // for the list items.
                    Type type = new TypeToken<List<TalvezoButtonNotification>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<TalvezoButtonNotification> iso2Country = gson.fromJson(extras.get("buttons").toString(), type);
                    pushNotificationHtmlObjectFirst.setButtons(new ArrayList<>(iso2Country));
                    pushNotificationHtmlObjectFirst.setText(mText);
                    pushNotificationHtmlObjectFirst.setHtml(extras.getString("html"));
                    pushNotificationHtmlObjectFirst.setHtmlBackgroundColor(extras.getString("htmlBackgroundColor"));
                }

                // getBoolean falls back to false when the key is missing.
                toShowRateUs = extras.getBoolean("SHOW_RATE_US_IN_ANSWER_SCREEN", false);

                // The getMessageType() intent parameter must be the intent you received
                // in your BroadcastReceiver.
                String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);

                // The server's push id is the preferences key of a cancel-in-advance flag: the
                // notifications carry it as PUSH_ID_THAT_LUNCH, under which an opened one is marked.
                Boolean isCanceldPushInsentAdvance = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, "" + mPushId, this);

                // The stored value is null when nothing was saved, and the null check keeps
                // unboxing from throwing. A set flag is consumed once by writing null under the
                // same key. locationUpdate pushes ignore it, since they post nothing.
                if (isCanceldPushInsentAdvance != null && isCanceldPushInsentAdvance &&
                        !TextUtils.equals(extras.getString("type"), "locationUpdate")) {
                    TalvezoSharedPreferencesStore.putInSharedPreferences(null, "" + mPushId, this);
                    TalvezoLog.e("talvezo", "re notify push ** cancled ** id=" + mPushId);
                    // This early return skips the release at the end of the method, so the wake
                    // lock has to be released here as well.
                    TalvezoGcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // The notification id is taken now, so one posted later from a request callback
                // keeps its own. 0x7ffffffe is Integer.MAX_VALUE - 1: the shared counter then
                // restarts at 0, so ids stay non-negative and never overflow.
                int pushId = TalvezoGcmBroadcastReceiver.id;
                TalvezoGcmBroadcastReceiver.id = pushId == 0x7ffffffe ? 0 : pushId + 1;

                // responseToPush catches exceptions from its own switch already. This outer try
                // also covers its locale setup. For MESSAGE_TYPE_GCM such an exception leaves
                // onHandleIntent. For any other type it is logged, and the method goes on to the
                // release below.
                if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
                    responseToPush(pushId);
                } else {
                    try {
                        responseToPush(pushId);
                    } catch (Exception e) {
                        TalvezoLog.e("talvezo", "failed to create push not from server", e);
                    }
                }
            }
        }
        // Reached for empty bundles and non-Talvezo pushes as well as handled ones.
        TalvezoGcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    // Put the message into a notification and post it.
    private void sendNotification(Intent resultIntent, String text, String type, int pushId) {
        // Posts under pushId, so a notification with the same id is replaced rather than added.
        // The type argument picks one of three title and body layouts.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent checkNotificationIntent = null;
        // Using pushId as the request code keeps the pending intents of different notifications
        // apart. Intents that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT
        // would then overwrite the older one's extras. A tap starts PushService as a service, not
        // an activity.
        checkNotificationIntent = PendingIntent.getService(this, (pushId), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String packageName = getApplicationContext().getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            // The app looks up its own package so that its application icon can serve as the
            // notification's small icon.
            applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int icon = applicationInfo.icon;

        NotificationCompat.Builder mBuilder = null;
        // compareTo returning 0 means the strings are equal. For question and answer the title is
        // the text argument and the body is the field mText. Example: text "New question" and
        // mText "Where is it?" give that title with "Where is it?" as both the collapsed and the
        // expanded text.
        if (type.compareTo("question") == 0 || type.compareTo("answer") == 0) {

            mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(icon)
                            .setContentTitle(text)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(mText == null ? "" : mText))
                            .setContentText(mText == null ? "" : mText).setAutoCancel(true)

                            .setDefaults(Notification.DEFAULT_ALL);

        } else {
            // This branch ignores the text argument. The title is always the about-to-expire
            // string resource, and mText appears only as expanded big text, with no collapsed
            // content text.
            if (type.compareTo("questionTimeExtension") == 0) {

                mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(icon)
                                .setContentTitle(getString(R.string.talvezo_your_question_is_about_to_expire_))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(mText == null ? "" : mText))
                                .setAutoCancel(true)

                                .setDefaults(Notification.DEFAULT_ALL);

            } else {

                // This branch is used by thank pushes. It lays the notification out like question
                // and answer: the argument as title and mText as the body.
                mBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(icon)
                        .setContentTitle(text)
                        .setContentText(mText == null ? "" : mText)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(mText == null ? "" : mText))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

            }
        }

        // Every branch shares the same tap action, which is set once after the builder is chosen.
        mBuilder.setContentIntent(checkNotificationIntent);

        Notification notification = mBuilder.build();
        mNotificationManager.notify(pushId, notification);
    }

    /**
     * Used by message and genericHtml pushes. The title comes from the text argument, and the body
     * comes from the field mSubTitle as it stands when the method runs. An absent subtitle shows
     * as an empty body.
     */
    private void sendNotification(Intent resultIntent, String text, String subtext, String type, int pushId) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pending intent is built on the application context. As in the other overload, pushId
        // is its request code.
        PendingIntent intent = PendingIntent.getService(getApplicationContext(), (pushId), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String packageName = getApplicationContext().getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int icon = applicationInfo.icon;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(icon)
                        .setContentTitle(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(mSubTitle == null ? "" : mSubTitle))
                        .setContentText(mSubTitle == null ? "" : mSubTitle).setContentIntent(intent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(pushId, notification);

    }

    /**
     * Called from onHandleIntent after the fields are filled. pushId is the notification id
     * already reserved there, and every path below that posts uses it, including posts made later
     * from request callbacks.
     */
    private void responseToPush(final int pushId) {
        Intent activityToStart = null;

        SharedPreferences prefs = getSharedPreferences("SP", MODE_PRIVATE);
        // Any stored value other than "en", including a missing one, selects Spanish. Example:
        // "fr" falls to the else branch and sets "es".
        String languageDefined = prefs.getString("languageDefined", "es");
        if (languageDefined.equals("en")) {
            Locale locale = new Locale("en");
            // Locale.setDefault changes the default for the whole process, not just for this
            // service.
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            // The service's resources are updated here so that the getString calls below return
            // text in the chosen language.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("es");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        // This is held in a final local so that the request callbacks, which may run after this
        // method returns, can still resolve the fallback titles.
        final Resources res = getResources();
        try {

            // A null mType makes the String switch throw a NullPointerException. The catch below
            // logs it, and nothing is posted. A type that matches no case also posts nothing.
            switch (mType) {
                case "question":
                    // The unread count and the push report happen before the prefetch flag is
                    // checked, so both the immediate and the prefetch paths count the push.
                    BalconyAPI.sharedInstance(this).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(this).recivedPush("questionPush", mPushId);
                    // With prefetching off, the notification is posted at once, and the break
                    // inside the if ends the case before any request is built.
                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        activityToStart = new Intent(this, PushService.class);
                        activityToStart.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                        activityToStart.putExtra("type", "question");
                        activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                        activityToStart.putExtra("question_id", mDataId);
                        activityToStart.putExtra("PUSH_ID_THAT_LUNCH", mPushId);
                        sendNotification(activityToStart, ((mTitle != null && !mTitle.isEmpty()) ? mTitle : res.getString(R.string.talvezo_sdk_ask_notification_question)), "question", pushId);
                        break;
                    }
                    // Volley delivers these callbacks later, on the main thread by default, after
                    // onHandleIntent may have returned, so what they send is captured when the
                    // request is built.
                    final String finalDataId = mDataId, finalPushId = mPushId, finalTitle = mTitle;
                    // The query string is built by plain concatenation without URL encoding, so a
                    // null id is sent as the text "null".
                    Request request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3, "?questionId=" + mDataId + "&userId=" + mUserId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            // One shared key holds the raw response of the latest successful
                            // prefetch. IS_PRE_FETCH_OK tells the reader whether that data belongs
                            // to this push.
                            editor.putString("PRE_FETCH_PUSH_DATA", response);
                            editor.putBoolean("IS_PRE_FETCH_OK", true);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                            activityToStart.putExtra("type", "question");
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                            activityToStart.putExtra("question_id", finalDataId);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId);
                            sendNotification(activityToStart, ((finalTitle != null && !finalTitle.isEmpty()) ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_question)), "question", pushId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            // On failure only the flag is cleared. The PRE_FETCH_PUSH_DATA of an
                            // earlier push stays stored, and the notification is still posted.
                            editor.putBoolean("IS_PRE_FETCH_OK", false);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", BalconyResponseActivity.class.getSimpleName());
                            activityToStart.putExtra("type", "question");
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                            activityToStart.putExtra("question_id", finalDataId);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId);
                            sendNotification(activityToStart, ((finalTitle != null && !finalTitle.isEmpty()) ? finalTitle : res.getString(R.string.talvezo_sdk_ask_notification_question)), "question", pushId);
                        }
                    });
                    // Tagging with the query string lets matching requests be cancelled through
                    // RequestQueue.cancelAll with the same tag.
                    request.setTag("?questionId=" + mDataId + "&userId=" + mUserId);
                    mQueue.add(request);

                    break;
                case "answer":
                    BalconyAPI.sharedInstance(this).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(this).recivedPush("answerPush", mPushId);
                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        activityToStart = new Intent(this, PushService.class);
                        // Unlike the question case, the activity is named by a string literal
                        // rather than by a class's simple name.
                        activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                        activityToStart.putExtra("type", "answer");
                        activityToStart.putExtra("isShowThanks", false);
                        activityToStart.putExtra("question_id", mDataId);
                        activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                        activityToStart.putExtra("talvezo_answer", mAnswerId);
                        activityToStart.putExtra("PUSH_ID_THAT_LUNCH", mPushId);
                        // Answer pushes are the only ones that pass the rate-us flag on to
                        // PushService.
                        activityToStart.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", toShowRateUs);
                        sendNotification(activityToStart, ((mTitle != null && !mTitle.isEmpty()) ? mTitle : res.getString(R.string.talvezo_sdk_ask_notification_answer)), "answer", pushId);
                        break;
                    }
                    final String finalDataId1 = mDataId, finalAnswerId1 = mAnswerId, finalPushId1 = mPushId, finalTitle1 = mTitle;
                    final boolean finalToShowRateUs1 = toShowRateUs;
                    // The answer is fetched with the same request type as a question, keyed by
                    // answerId, using a user id read at this moment.
                    request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3, "?answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            editor.putString("PRE_FETCH_PUSH_DATA", response);
                            editor.putBoolean("IS_PRE_FETCH_OK", true);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                            activityToStart.putExtra("type", "answer");
                            activityToStart.putExtra("isShowThanks", false);
                            activityToStart.putExtra("question_id", finalDataId1);
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                            activityToStart.putExtra("talvezo_answer", finalAnswerId1);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId1);
                            activityToStart.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", finalToShowRateUs1);
                            sendNotification(activityToStart, ((finalTitle1 != null && !finalTitle1.isEmpty()) ? finalTitle1 : res.getString(R.string.talvezo_sdk_ask_notification_answer)), "answer", pushId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            editor.putBoolean("IS_PRE_FETCH_OK", false);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                            activityToStart.putExtra("type", "answer");
                            activityToStart.putExtra("isShowThanks", false);
                            activityToStart.putExtra("question_id", finalDataId1);
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
                            activityToStart.putExtra("talvezo_answer", finalAnswerId1);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId1);
                            activityToStart.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", finalToShowRateUs1);
                            sendNotification(activityToStart, ((finalTitle1 != null && !finalTitle1.isEmpty()) ? finalTitle1 : res.getString(R.string.talvezo_sdk_ask_notification_answer)), "answer", pushId);
                        }
                    });
                    // This tag has no leading "?", so it does not match the question tag format.
                    request.setTag("answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId());

                    mQueue.add(request);

                    break;
                // When the title is missing or empty, thank pushes fall back to the push text
                // rather than to a string resource. If both are missing, the title is null.
                case "thank":
                    BalconyAPI.sharedInstance(this).notifyUnreadCountIncrement();
                    BalconyAPI.sharedInstance(this).recivedPush("thankPush", mPushId);
                    if (!TalvezoDefinitions.fetchResourcesBeforeShowingPush) {
                        activityToStart = new Intent(this, PushService.class);
                        activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                        activityToStart.putExtra("type", "thank");
                        activityToStart.putExtra("thank_id", mDataId);
                        activityToStart.putExtra("isShowThanks", true);
                        activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                        activityToStart.putExtra("PUSH_ID_THAT_LUNCH", mPushId);
                        sendNotification(activityToStart, ((mTitle != null && !mTitle.isEmpty()) ? mTitle : mText), "thank", pushId);
                        break;
                    }
                    final String finalDataId2 = mDataId, finalPushId2 = mPushId, finalTitle2 = mTitle, finalText2 = mText;
                    // The query is keyed by mAnswerId, while the tap intent carries mDataId as
                    // thank_id.
                    request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION_V3, "?answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            editor.putString("PRE_FETCH_PUSH_DATA", response);
                            editor.putBoolean("IS_PRE_FETCH_OK", true);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                            activityToStart.putExtra("type", "thank");
                            activityToStart.putExtra("thank_id", finalDataId2);
                            activityToStart.putExtra("isShowThanks", true);
                            // FROM_WHERE.thanks, not push, marks where the screen was opened from.
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId2);
                            sendNotification(activityToStart, ((finalTitle2 != null && !finalTitle2.isEmpty()) ? finalTitle2 : finalText2), "thank", pushId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            SharedPreferences.Editor editor = getSharedPreferences("SP", MODE_PRIVATE).edit();
                            editor.putBoolean("IS_PRE_FETCH_OK", false);
                            editor.apply();
                            Intent activityToStart = new Intent(TalvezoGcmIntentService.this, PushService.class);
                            activityToStart.putExtra("activityName", "TalvezoMultipleAnswersRecieved");
                            activityToStart.putExtra("type", "thank");
                            activityToStart.putExtra("thank_id", finalDataId2);
                            activityToStart.putExtra("isShowThanks", true);
                            activityToStart.putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks);
                            activityToStart.putExtra("PUSH_ID_THAT_LUNCH", finalPushId2);
                            sendNotification(activityToStart, ((finalTitle2 != null && !finalTitle2.isEmpty()) ? finalTitle2 : finalText2), "thank", pushId);
                        }
                    });
                    request.setTag("answerId=" + mAnswerId + "&userId=" + TalvezoGlobalParameters.getGlobalParameter(getApplicationContext()).getUserId());

                    mQueue.add(request);

                    break;
                // Silent pushes are only reported. Nothing is posted and the unread count is left
                // alone, but the notification id reserved in onHandleIntent is still used up.
                case "locationUpdate":
                    BalconyAPI.sharedInstance(this).recivedPush("silentPush", mPushId);
                    break;
                // This case always posts at once, whatever the prefetch setting, and does not
                // raise the unread count. The type extra "extention" is sent exactly as written.
                case "questionExtensionMultipleChoice":
                    BalconyAPI.sharedInstance(this).recivedPush("extendTimeQuestion", mPushId);
                    activityToStart = new Intent(this, PushService.class);
                    activityToStart.putExtra("activityName", TalvezoAskMultipleQuestions.class.getSimpleName());
                    activityToStart.putExtra("type", "extention");
                    activityToStart.putExtra("text", mText);
                    activityToStart.putExtra("arrayOfExtension", arrayOfExtension);
                    activityToStart.putExtra("question_id", mQuestionId);
                    // The type "questionTimeExtension" selects the sendNotification branch with
                    // the fixed about-to-expire title.
                    sendNotification(activityToStart, ((mTitle != null && !mTitle.isEmpty()) ? mTitle : mText), "questionTimeExtension", pushId);
                    break;
                // Message pushes are not reported to BalconyAPI and do not raise the unread count.
                // The notification shows mTitle over mSubTitle, while the tap extras carry mText
                // and popupTitle.
                case "message":
                    activityToStart = new Intent(this, PushService.class);
                    activityToStart.putExtra("type", "message");
                    activityToStart.putExtra("activityName", "");
                    activityToStart.putExtra("TEXT", mText);
                    activityToStart.putExtra("TITLE", popupTitle);
                    sendNotification(activityToStart, mTitle, mSubTitle, "message", pushId);
                    break;
                case "genericHtml":
                    // The html object used here was built in onHandleIntent for this push, since
                    // the type is genericHtml.
                    BalconyAPI.sharedInstance(this).recivedPush("Pushhtml", mPushId);

                    activityToStart = new Intent(getApplicationContext(), PushService.class);
                    activityToStart.putExtra("pushNotificationHtmlObject", pushNotificationHtmlObjectFirst);
                    activityToStart.putExtra("type", mType);
                    activityToStart.putExtra("activityName", "");
                    activityToStart.putExtra("TEXT", mText);
                    activityToStart.putExtra("TITLE", "hey");
                    // The title is the html object's text, which holds mText. The body comes from
                    // mSubTitle, read inside the overload.
                    sendNotification(activityToStart, pushNotificationHtmlObjectFirst.getText(), pushNotificationHtmlObjectFirst.getText(), mType, pushId);
                    break;
            }

        } catch (Exception ex) {
            // Any exception in a case ends that push without a notification.
            TalvezoLog.e("talvezo", "Error in responseToPush", ex);
        }
    }

}
