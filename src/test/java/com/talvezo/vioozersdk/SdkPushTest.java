package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.JsonParser;
import com.talvezo.vioozersdk.services.BalconyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPushTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void initializedHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend.initialize();
        BalconyAPI.sharedInstance(context).notificationResId = android.R.drawable.stat_notify_chat;
    }

    // S3: a question push posts its notification, counts as unread and pre-fetches the question.
    @Test
    public void questionPushNotifiesAndPrefetches() throws Exception {
        String questionId = JsonParser.parseString(backend.post("multi-question", "{'userId':'user-asker','text':'\u00bfHay fila?','title':'Fila',"
                + "'locations':[{'latitude':19.43,'longitude':-99.13}]}")).getAsJsonObject().get("questionGroupId").getAsString();
        Intent push = new Intent(context, BalconyFirebaseMessagingService.class).putExtra("TALVEZO", "1").putExtra("type", "question")
                .putExtra("pushId", "push-1").putExtra("dataId", questionId).putExtra("title", "Nueva pregunta").putExtra("text", "\u00bfHay fila?");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        waitUntil("the pre-fetch", () -> sp.getBoolean("IS_PRE_FETCH_OK", false));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(android.R.drawable.stat_notify_chat, shown.getSmallIcon().getResId());
        assertEquals(1, sp.getInt("unreadCount", 0));
        assertTrue(sp.getString("PRE_FETCH_PUSH_DATA", "").contains(questionId));
    }

    // S3: an answer push pre-fetches the question of its answer too.
    @Test
    public void answerPushPrefetchesItsQuestion() throws Exception {
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String questionId = JsonParser.parseString(backend.post("multi-question", "{'userId':'" + me + "','text':'\u00bfHay fila?','title':'Fila',"
                + "'locations':[{'latitude':19.43,'longitude':-99.13}]}")).getAsJsonObject().get("questionGroupId").getAsString();
        String answerId = JsonParser.parseString(backend.post("answer", "{'userId':'user-helper','questionId':'" + questionId
                + "','text':'Poca'}")).getAsJsonObject().get("answerId").getAsString();
        Intent push = new Intent(context, BalconyFirebaseMessagingService.class).putExtra("TALVEZO", "1").putExtra("type", "answer")
                .putExtra("pushId", "push-2").putExtra("dataId", questionId).putExtra("answerId", answerId).putExtra("title", "Respuesta");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        waitUntil("the pre-fetch", () -> sp.getBoolean("IS_PRE_FETCH_OK", false));
        assertTrue(sp.getString("PRE_FETCH_PUSH_DATA", "").contains(answerId));
    }

    // S3 on the legacy GCM path, in a process started by the push: the receiver hands the push to
    // its service, which notifies.
    @Test
    public void gcmPushAfterAColdStartNotifies() throws Exception {
        String questionId = JsonParser.parseString(backend.post("multi-question", "{'userId':'user-asker','text':'\u00bfHay fila?','title':'Fila',"
                + "'locations':[{'latitude':19.43,'longitude':-99.13}]}")).getAsJsonObject().get("questionGroupId").getAsString();
        BackendRule.resetStatic(TalvezoGlobalParameters.class, "_instance");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("TALVEZO", "1")
                .putExtra("type", "question").putExtra("pushId", "push-3").putExtra("dataId", questionId).putExtra("title", "Pregunta");
        context.sendBroadcast(push);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent handed;
        do {
            handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!com.talvezo.vioozersdk.TalvezoGcmIntentService.class.getName().equals(handed.getComponent().getClassName()));
        Robolectric.buildService(com.talvezo.vioozersdk.TalvezoGcmIntentService.class, handed).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
    }

    // A GCM push without a type is ignored, without stopping the service's thread.
    @Test
    public void gcmPushWithoutTypeIsIgnored() throws Exception {
        final Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Intent push = new Intent(context, com.talvezo.vioozersdk.TalvezoGcmIntentService.class).putExtra("TALVEZO", "1").putExtra("pushId", "push-4");
            Robolectric.buildService(com.talvezo.vioozersdk.TalvezoGcmIntentService.class, push).create().startCommand(0, 1);
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(null, crash[0]);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    // S3: a silent locationUpdate push sends a location fix with the push's id, and posts nothing.
    @Test
    public void locationUpdatePushSendsAFixSilently() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(19.43);
        here.setLongitude(-99.13);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent push = new Intent(context, BalconyFirebaseMessagingService.class).putExtra("TALVEZO", "1").putExtra("type", "locationUpdate")
                .putExtra("pushId", "push-5");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        waitUntil("the fix", () -> backend.server().received("update-location").stream()
                .anyMatch(fix -> fix.has("pushId") && "push-5".equals(fix.get("pushId").getAsString())));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
