/*
 * Robolectric tests that drive the SDK's push handling end to end: each test builds a push as an
 * Intent, starts the Firebase messaging service or the GCM intent service with it, then checks the
 * notifications in the shadow NotificationManager, the "SP" shared preferences and the screen
 * started when a notification's saved content intent is replayed through PushService. The
 * BackendRule supplies the server that askedBy and answered post to, so pushes can carry ids that
 * exist there. initializedHost must run first, since it initializes that backend and sets the
 * notification icon. Most tests use deliver to get the first posted notification and tap to replay
 * it and return the next started activity.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.fragments.PushHTMLDialogFragment;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoExtensionModel;
import com.talvezo.vioozersdk.services.BalconyFirebaseMessagingService;
import com.talvezo.vioozersdk.util.PushService;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;

import java.time.Duration;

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
        // Sets the small icon on the shared BalconyAPI instance;
        // questionPushNotifiesPrefetchesAndOpensTheQuestion asserts exactly this resource on the
        // posted notification.
        BalconyAPI.sharedInstance(context).notificationResId = android.R.drawable.stat_notify_chat;
    }

    /** The given user asks at one place; returns the question's id. */
    private String askedBy(String userId) throws Exception {
        // The body is built by concatenation, so a userId containing a single quote would break
        // the JSON; the id the server returns under "questionGroupId" is what the tests push as
        // the question id.
        return JsonParser.parseString(backend.post("multi-question", "{'userId':'" + userId + "','text':'\u00bfHay fila?','title':'Fila',"
                + "'locations':[{'latitude':19.43,'longitude':-99.13}]}")).getAsJsonObject().get("questionGroupId").getAsString();
    }

    /** Another user answers the question; returns the answer's id. */
    private String answered(String questionId) throws Exception {
        // Always answers as the fixed user "user-helper", so the asker and the answerer differ.
        return JsonParser.parseString(backend.post("answer", "{'userId':'user-helper','questionId':'" + questionId
                + "','text':'Poca'}")).getAsJsonObject().get("answerId").getAsString();
    }

    // A question push posts its notification on its channel, counts as unread and
    // pre-fetches the question; its tap opens the question.
    @Test
    public void questionPushNotifiesPrefetchesAndOpensTheQuestion() throws Exception {
        String questionId = askedBy("user-asker");
        // No TALVEZO key is set here, because deliver adds it.
        Notification shown = deliver(new Intent().putExtra("type", "question").putExtra("pushId", "push-1").putExtra("dataId", questionId)
                .putExtra("title", "Nueva pregunta").putExtra("text", "\u00bfHay fila?"));
        // Mode 0 is MODE_PRIVATE; "SP" is the preferences file whose keys the SDK writes on a
        // push.
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        assertTrue(sp.getBoolean("IS_PRE_FETCH_OK", false));
        assertEquals(android.R.drawable.stat_notify_chat, shown.getSmallIcon().getResId());
        // Robolectric starts each test with empty preferences, so one delivered push leaves the
        // unread count at exactly 1.
        assertEquals(1, sp.getInt("unreadCount", 0));
        assertTrue(sp.getString("PRE_FETCH_PUSH_DATA", "").contains(questionId));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel named by the notification_channel_id resource must exist once a push has
        // been shown.
        assertTrue(manager.getNotificationChannel(context.getString(R.string.notification_channel_id)) != null);

        Intent opened = tap(shown);
        assertEquals(BalconyResponseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(questionId, opened.getStringExtra("question_id"));
        // The "from" extra is an enum value, so it is read back with getSerializableExtra and
        // compared by identity of the constant.
        assertEquals(TalvezoCommonConsts.FROM_WHERE.push, opened.getSerializableExtra("from"));
    }

    /** Delivers a push as data to the messaging service; returns the notification it posts. */
    private Notification deliver(Intent push) throws Exception {
        // Without the "TALVEZO" extra the service ignores the push, as pushWithoutTheKeyIsIgnored
        // checks, so every delivered push gets it here.
        push.setClass(context, BalconyFirebaseMessagingService.class).putExtra("TALVEZO", "1");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can be posted after startCommand returns, so the helper polls until the
        // shadow manager holds one; it then returns index 0, the first posted, which is only the
        // new one when nothing was posted before in the test.
        waitUntil("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps a notification: PushService routes its extras; returns the screen it opens. */
    private Intent tap(Notification shown) {
        // The saved intent is the one wrapped by the notification's PendingIntent; starting
        // PushService with it stands in for the user's tap.
        Robolectric.buildService(PushService.class, shadowOf(shown.contentIntent).getSavedIntent()).create().startCommand(0, 1);
        // Advancing the main looper's clock by five seconds lets posts that PushService delays run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // getNextStartedActivity removes the intent from Robolectric's queue and returns null when
        // nothing was started, so callers then fail on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // A thank push is titled with its text when it has no title, and opens the thanks.
    @Test
    public void thankPushOpensTheThanks() throws Exception {
        // Only "text" is given, with no "title", so the assertion below checks that the text
        // becomes the notification title.
        Notification shown = deliver(new Intent().putExtra("type", "thank").putExtra("pushId", "push-6")
                .putExtra("dataId", "thank_7").putExtra("answerId", "answer_3").putExtra("text", "Te dieron las gracias"));
        assertEquals("Te dieron las gracias", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = tap(shown);
        assertEquals(TalvezoAnswerReceived.class.getName(), opened.getComponent().getClassName());
        assertEquals("thank_7", opened.getStringExtra("thank_id"));
        assertTrue(opened.getBooleanExtra("isShowThanks", false));
        assertEquals(TalvezoCommonConsts.FROM_WHERE.thanks, opened.getSerializableExtra("from"));

        // A second push to the same service, without a title, keeps nothing of the first's.
        org.robolectric.android.controller.ServiceController<BalconyFirebaseMessagingService> fcm =
                Robolectric.buildService(BalconyFirebaseMessagingService.class).create();
        fcm.withIntent(new Intent().putExtra("TALVEZO", "1").putExtra("type", "thank").putExtra("pushId", "push-8")
                .putExtra("dataId", "thank_8").putExtra("answerId", "answer_3").putExtra("title", "Gracias")).startCommand(0, 1);
        fcm.withIntent(new Intent().putExtra("TALVEZO", "1").putExtra("type", "thank").putExtra("pushId", "push-9")
                .putExtra("dataId", "thank_9").putExtra("answerId", "answer_3").putExtra("text", "Otra vez")).startCommand(0, 2);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three is push-6 from deliver plus the two pushes just sent.
        waitUntil("both notifications", () -> shadowOf(manager).getAllNotifications().size() == 3);
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(next -> "Otra vez".equals(next.extras.getString(Notification.EXTRA_TITLE))));

        // Both tapped within the routing delay: each opens its own thanks.
        org.robolectric.android.controller.ServiceController<PushService> router = Robolectric.buildService(PushService.class).create();
        for (Notification next : shadowOf(manager).getAllNotifications()) {
            Intent saved = shadowOf(next.contentIntent).getSavedIntent();
            // thank_7 was already tapped and its activity already taken from the queue, so only
            // the two new notifications are replayed.
            if (!"thank_7".equals(saved.getStringExtra("thank_id"))) {
                router.withIntent(saved).startCommand(0, 1);
            }
        }
        // Both delayed routings run only now, after both taps were handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        java.util.Set<String> thanks = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            thanks.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("thank_id"));
        }
        // Comparing as sets ignores the order of launch, but two launches of the same thanks would
        // collapse into one element and fail the check.
        assertEquals(java.util.Set.of("thank_8", "thank_9"), thanks);
    }

    // The "about to expire" push opens the extension of its question with its choices.
    @Test
    public void extensionPushOpensTheExtension() throws Exception {
        // "choices" is JSON text that the SDK must turn into a TalvezoExtensionModel; its one
        // extend button lasts 900 seconds, the "15 min" shown to the user.
        Notification shown = deliver(new Intent().putExtra("type", "questionExtensionMultipleChoice").putExtra("pushId", "push-7")
                .putExtra("questionId", "question_4").putExtra("text", "Tu pregunta vence pronto").putExtra("choices",
                        "{\"extendButtons\":[{\"displayText\":\"15 min\",\"durationSeconds\":900}],\"cancelButton\":{\"displayText\":\"No\"}}"));
        Intent opened = tap(shown);
        assertEquals(TalvezoAskMultipleQuestions.class.getName(), opened.getComponent().getClassName());
        assertEquals("question_4", opened.getStringExtra("questionIdToExtend"));
        assertEquals("Tu pregunta vence pronto", opened.getStringExtra("text"));
        TalvezoExtensionModel choices = (TalvezoExtensionModel) opened.getSerializableExtra("arrayOfExtension");
        // 900 read back from the first extend button shows that the JSON reached the opened screen
        // parsed rather than as a string.
        assertEquals(900, choices.getExtendButtons().get(0).getDurationSeconds());
    }

    // A message push is titled with its title; its tap carries the popup's title and text.
    @Test
    public void messagePushCarriesItsPopup() throws Exception {
        Notification shown = deliver(new Intent().putExtra("type", "message").putExtra("pushId", "push-8").putExtra("title", "Aviso")
                .putExtra("text", "Hola a todos").putExtra("popupTitle", "Aviso importante"));
        assertEquals("Aviso", shown.extras.getString(Notification.EXTRA_TITLE));
        // No tap is made; the test reads the content intent directly, where "popupTitle" is
        // carried as "TITLE" and "text" as "TEXT".
        Intent saved = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("message", saved.getStringExtra("type"));
        assertEquals("Aviso importante", saved.getStringExtra("TITLE"));
        assertEquals("Hola a todos", saved.getStringExtra("TEXT"));
    }

    // An HTML push shows its message over the resumed screen, or opens my activities with it.
    @Test
    public void htmlPushShowsOverTheResumedScreenOrMyActivities() throws Exception {
        Notification shown = deliver(new Intent().putExtra("type", "genericHtml").putExtra("pushId", "push-9").putExtra("text", "Por ayudar")
                .putExtra("html", "<b>Gracias</b>").putExtra("buttons", "[{\"text\":\"Cerrar\"}]"));
        assertEquals("Por ayudar", shown.extras.getString(Notification.EXTRA_TITLE));
        // With no activity resumed yet, the tap opens the my-activities web screen with the HTML
        // object.
        Intent opened = tap(shown);
        assertEquals(BalconyMyActivityWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isFromNotification", false));
        assertEquals("<b>Gracias</b>", ((PushNotificationHtmlObject) opened.getSerializableExtra("pushNotificationHtmlObject")).getHtml());

        // setup() takes the activity through create, start and resume, so the second tap finds a
        // resumed screen.
        android.app.Activity resumed = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The returned intent is ignored, since this time the dialog is shown over the resumed
        // activity instead of a screen being started.
        tap(shown);
        // The dialog is looked up by the "txn_tag" tag in the framework fragment manager of the
        // resumed activity.
        assertTrue(resumed.getFragmentManager().findFragmentByTag("txn_tag") instanceof PushHTMLDialogFragment);
    }

    // A push without the TALVEZO key is not this SDK's: nothing is counted or shown.
    @Test
    public void pushWithoutTheKeyIsIgnored() throws Exception {
        // Same shape of question push as in the other tests, but without the "TALVEZO" extra.
        Intent push = new Intent(context, BalconyFirebaseMessagingService.class).putExtra("type", "question").putExtra("dataId", "question_1");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Nothing can be waited for when the expected result is absence, so the test sleeps and
        // idles the looper to give background work time before asserting that nothing happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(0, context.getSharedPreferences("SP", 0).getInt("unreadCount", 0));
    }

    // A question the server cannot give is still notified, with the pre-fetch marked failed.
    @Test
    public void failedPrefetchStillNotifies() throws Exception {
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        // Presetting true makes the false read below prove that the failed fetch wrote the flag,
        // rather than it simply being unset.
        sp.edit().putBoolean("IS_PRE_FETCH_OK", true).apply();
        // "question_404" was never created on the backend, and no title is given, so the default
        // question title is expected.
        Notification shown = deliver(new Intent().putExtra("type", "question").putExtra("pushId", "push-10").putExtra("dataId", "question_404"));
        assertEquals(context.getString(R.string.talvezo_sdk_ask_notification_question), shown.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(sp.getBoolean("IS_PRE_FETCH_OK", true));
    }

    // An answer push pre-fetches the question of its answer too.
    @Test
    public void answerPushPrefetchesItsQuestion() throws Exception {
        // The SDK's own user is the asker, so the answer push is about a question that this user
        // asked.
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String questionId = askedBy(me);
        String answerId = answered(questionId);
        deliver(new Intent().putExtra("type", "answer").putExtra("pushId", "push-2").putExtra("dataId", questionId)
                .putExtra("answerId", answerId).putExtra("title", "Respuesta"));
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        assertTrue(sp.getBoolean("IS_PRE_FETCH_OK", false));
        assertTrue(sp.getString("PRE_FETCH_PUSH_DATA", "").contains(answerId));
    }

    // A push on the legacy GCM path, in a process started by the push: the receiver hands the
    // push to its service, which notifies.
    @Test
    public void gcmPushAfterAColdStartNotifies() throws Exception {
        String questionId = askedBy("user-asker");
        // Clearing the TalvezoGlobalParameters singleton stands in for a fresh process in which
        // the push is the first thing to run.
        BackendRule.resetStatic(TalvezoGlobalParameters.class, "_instance");
        // The legacy c2dm RECEIVE action, limited to this package, reaches the receiver declared
        // for GCM pushes.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("TALVEZO", "1")
                .putExtra("type", "question").putExtra("pushId", "push-3").putExtra("dataId", questionId).putExtra("title", "Pregunta");
        context.sendBroadcast(push);
        // Idling the main looper delivers the broadcast to the receiver.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent handed;
        // Services the receiver starts are popped one by one until the GCM intent service turns
        // up; if it never does, getNextStartedService returns null and the test fails with an
        // exception.
        do {
            handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!com.talvezo.vioozersdk.TalvezoGcmIntentService.class.getName().equals(handed.getComponent().getClassName()));
        // Robolectric only records the started service, so the test builds it from the handed
        // intent to run its work.
        Robolectric.buildService(com.talvezo.vioozersdk.TalvezoGcmIntentService.class, handed).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
    }

    // A GCM push without a type is ignored, without stopping the service's thread.
    @Test
    public void gcmPushWithoutTypeIsIgnored() throws Exception {
        // Errors thrown on the service's worker thread do not reach the test thread, so a default
        // handler records the first one into this array.
        final Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            Intent push = new Intent(context, com.talvezo.vioozersdk.TalvezoGcmIntentService.class).putExtra("TALVEZO", "1").putExtra("pushId", "push-4");
            // The push has the "TALVEZO" key but no "type".
            Robolectric.buildService(com.talvezo.vioozersdk.TalvezoGcmIntentService.class, push).create().startCommand(0, 1);
            Thread.sleep(500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            // Restoring the previous handler in finally keeps the capture from affecting later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(null, crash[0]);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    // A silent locationUpdate push sends a location fix with the push's id, and posts nothing.
    @Test
    public void locationUpdatePushSendsAFixSilently() throws Exception {
        // The fine-location permission and a simulated GPS fix let the SDK read a location without
        // a real provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(19.43);
        here.setLongitude(-99.13);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent push = new Intent(context, BalconyFirebaseMessagingService.class).putExtra("TALVEZO", "1").putExtra("type", "locationUpdate")
                .putExtra("pushId", "push-5");
        Robolectric.buildService(BalconyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The fix must reach the backend's "update-location" endpoint tagged with this push's id,
        // "push-5".
        waitUntil("the fix", () -> backend.server().received("update-location").stream()
                .anyMatch(fix -> fix.has("pushId") && "push-5".equals(fix.get("pushId").getAsString())));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    // On the GCM path: an answer push the user opened is not shown again when it comes again;
    // the next push is. The platform posts a notification only with an icon: the app's.
    @Test
    public void openedGcmPushIsNotShownAgain() throws Exception {
        String questionId = askedBy(TalvezoGlobalParameters.getGlobalParameter(context).getUserId());
        String answerId = answered(questionId);
        // One service instance handles every push in this test, so anything it remembers between
        // pushes is kept.
        org.robolectric.android.controller.ServiceController<com.talvezo.vioozersdk.TalvezoGcmIntentService> gcm =
                Robolectric.buildService(com.talvezo.vioozersdk.TalvezoGcmIntentService.class).create();
        Intent push = new Intent().putExtra("TALVEZO", "1").putExtra("type", "answer").putExtra("pushId", "push-12")
                .putExtra("dataId", questionId).putExtra("answerId", answerId);
        gcm.withIntent(push).startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // On this path no icon is set by the test, so a non-zero icon shows that the app's own
        // icon was used.
        assertTrue(shown.getSmallIcon().getResId() != 0);
        // Creating the answer screen from the tapped intent is what marks push-12 as opened.
        Robolectric.buildActivity(TalvezoAnswerReceived.class, tap(shown)).create();

        // The same push-12 again, under a new start id; it is not expected to produce a new
        // notification.
        gcm.withIntent(push).startCommand(0, 2);
        // Two more come before either's question is fetched: each keeps its own notification.
        gcm.withIntent(new Intent(push).putExtra("pushId", "push-13")).startCommand(0, 3);
        gcm.withIntent(new Intent(push).putExtra("pushId", "push-14")).startCommand(0, 4);
        // Three is the first notification plus push-13 and push-14, so the repeat of push-12 added
        // nothing.
        waitUntil("the next notifications", () -> shadowOf(manager).getAllNotifications().size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        java.util.Set<String> launched = new java.util.HashSet<>();
        // Entries 1 and 2 are the two new notifications; each content intent must carry its own
        // push id under "PUSH_ID_THAT_LUNCH", spelled as in the code.
        for (Notification next : shadowOf(manager).getAllNotifications().subList(1, 3)) {
            launched.add(shadowOf(next.contentIntent).getSavedIntent().getStringExtra("PUSH_ID_THAT_LUNCH"));
        }
        assertEquals(java.util.Set.of("push-13", "push-14"), launched);
    }

    // The parts the platform starts: the expiry reminder notifies, a new instance id's token is
    // kept, and the UDID binder answers.
    @Test
    public void platformStartedPartsDoTheirWork() throws Exception {
        // The explicit broadcast runs the expiry receiver, which posts its notification under the
        // id 42 taken from "id_to_notify_extands".
        context.sendBroadcast(new Intent(context, com.talvezo.vioozersdk.TalvezoIncQstTimeReceiver.class).putExtra("id_to_notify_extands", 42));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(context.getString(R.string.talvezo_your_question_is_about_to_expire_),
                shadowOf(manager).getNotification(42).extras.getString(Notification.EXTRA_TITLE));

        // The token service is expected to store the current Firebase instance-id token under
        // "firebaseToken", possibly after startCommand returns, hence the wait.
        Robolectric.buildService(com.talvezo.vioozersdk.services.DeleteTokenService.class, new Intent()).create().startCommand(0, 1);
        waitUntil("the new token", () -> com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore.getFromPreferences(String.class, "firebaseToken", context) != null);
        String kept = com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore.getFromPreferences(String.class, "firebaseToken", context);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), kept);

        // The UDID is preset in the preferences file the binder reads, so the reply can be checked
        // against "udid-1".
        context.getSharedPreferences("my_openudid_prefs", 0).edit().putString("openudid_key", "udid-1").apply();
        android.os.IBinder binder = Robolectric.buildService(com.talvezo.vioozersdk.udid.TalvezoOpenUDID_service.class).create().get().onBind(null);
        android.os.Parcel data = android.os.Parcel.obtain(), reply = android.os.Parcel.obtain();
        // The binder is expected to echo back the int it receives, 7 here, before the UDID string.
        data.writeInt(7);
        data.setDataPosition(0);
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(7, reply.readInt());
        assertEquals("udid-1", reply.readString());
    }
}
