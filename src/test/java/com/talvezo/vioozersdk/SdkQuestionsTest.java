/*
 * Robolectric tests that drive the SDK's question and answer screens against an in-process backend
 * provided by BackendRule. Each test seeds questions, answers, pictures or thanks through
 * backend.post, then opens a screen: directly by intent, through BalconyResponseActivity, or
 * through PushService. It waits with waitUntil for the asynchronous work to finish. It then checks
 * either what the screen shows or what the SDK sent, read back per endpoint with server.received.
 * The helpers askedByAnother, answeredQuestion, openAnswer and openQuestion build the shared
 * setup. assertCardShowsWhole and assertSharesSavedPicture hold the layout and sharing checks that
 * several tests reuse.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceivedFeed;
import com.talvezo.vioozersdk.activities.TalvezoFullScreenImage;
import com.talvezo.vioozersdk.activities.TalvezoNewFullScreenImage;
import com.talvezo.vioozersdk.models.TalvezoFeed;
import com.talvezo.vioozersdk.util.PushService;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoUtils;
import com.talvezo.vioozersdk.activities.TalvezoAnswerToQuestionFeed;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkQuestionsTest {

    /**
     * Supplies the backend: post seeds data as other users would, data sets server-side settings,
     * and url gives the base for media links.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;
    /**
     * Records the requests the SDK sends, listed per endpoint name; tests read them by index, so
     * they rely on the entries keeping arrival order.
     */
    private BackendServer server;

    /**
     * Runs before each test, so every test starts with location permission granted and the backend
     * initialized; the permission is granted before initialize runs.
     */
    @Before
    public void initializedHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = backend.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        backend.initialize();
    }

    /** Another user asks at one place; returns the question's id. */
    private String askedByAnother() throws Exception {
        // The asker is not the device user, so the device user may answer; the one location gives
        // the question a single place, and the returned questionGroupId is what the screens and
        // pushes use as question_id.
        String sent = backend.post("multi-question", "{'userId':'user-asker','text':'\u00bfHay fila?','title':'Fila',"
                + "'requestedMediaType':'image','locations':[{'latitude':19.43,'longitude':-99.13,'address':'Centro 1','locationName':'Caf\u00e9'}]}");
        return JsonParser.parseString(sent).getAsJsonObject().get("questionGroupId").getAsString();
    }

    // A question push opens the question, which can be reported; a written answer reaches the
    // server. Another user's answer, or another push's kept pre-fetch, does not stand for it.
    @Test
    public void questionPushOpensTheQuestionAndSendsTheAnswer() throws Exception {
        // An answer from user-helper is seeded first, so the answer endpoint already holds one
        // record; the wait further down therefore expects two and reads index 1 as the device
        // user's.
        String questionId = askedByAnother();
        backend.post("answer", "{'userId':'user-helper','questionId':'" + questionId + "','text':'Mucha'}");
        // Stores a kept pre-fetch for a second, different question in the "SP" preferences, so the
        // screen opened for this push would show the wrong question if it used that data.
        context.getSharedPreferences("SP", 0).edit().putBoolean("IS_PRE_FETCH_OK", true)
                .putString("PRE_FETCH_PUSH_DATA", backend.post("question?questionId=" + askedByAnother(), null)).apply();
        // The push carries the question id, a push origin and a push id, as a real push tap would.
        Intent push = new Intent(context, BalconyResponseActivity.class).putExtra("question_id", questionId)
                .putExtra("from", TalvezoCommonConsts.FROM_WHERE.push).putExtra("PUSH_ID_THAT_LUNCH", "push-1");
        BalconyResponseActivity response = Robolectric.buildActivity(BalconyResponseActivity.class, push).setup().get();
        // BalconyResponseActivity does not show the question itself; it starts
        // TalvezoAnswerToQuestionFeed once the question is ready, so the test waits for that start
        // and then takes it off the queue.
        waitUntil("the question", () -> shadowOf(response).peekNextStartedActivity() != null);
        Intent opened = shadowOf(response).getNextStartedActivity();
        assertEquals(TalvezoAnswerToQuestionFeed.class.getName(), opened.getComponent().getClassName());

        // Both seeded questions share the same text, so the body check alone does not tell them
        // apart; the report's dataId is what ties the screen to the pushed question.
        TalvezoAnswerToQuestionFeed screen = Robolectric.buildActivity(TalvezoAnswerToQuestionFeed.class, opened).setup().get();
        assertEquals("\u00bfHay fila?", ((android.widget.TextView) screen.findViewById(R.id.textView_talvezo_sdk_question_receive_body)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.talvezo_sdk_inappropriate);
        waitUntil("the report", () -> !server.received("report").isEmpty());
        assertEquals(questionId, server.received("report").get(0).get("dataId").getAsString());
        ((EditText) screen.findViewById(R.id.textView_talvezo_sdk_write_answer_body)).setText("Poca fila");
        screen.findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question).performClick();
        // Two because of the user-helper answer seeded above; index 1 is therefore the one typed
        // here.
        waitUntil("the answer", () -> server.received("answer").size() == 2);
        JsonObject answer = server.received("answer").get(1);
        assertEquals("Poca fila", answer.get("text").getAsString());
        assertEquals(questionId, answer.get("questionId").getAsString());
    }

    /** The user asks at one place and another user answers; returns {questionId, answerId}. */
    private String[] answeredQuestion() throws Exception {
        // Uses the device user's own id, so the question is the device user's and its answer
        // reaches this device as an answer push.
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String questionId = JsonParser.parseString(backend.post("multi-question", "{'userId':'" + me + "','text':'\u00bfHay fila?','title':'Fila',"
                + "'subtitle':'Caf\u00e9','locations':[{'latitude':19.43,'longitude':-99.13,'address':'Centro 1','locationName':'Caf\u00e9'}]}"))
                .getAsJsonObject().get("questionGroupId").getAsString();
        // The answer comes from user-helper; its answerId is later compared with the dataId of
        // thanks and reports.
        String answerId = JsonParser.parseString(backend.post("answer", "{'userId':'user-helper','questionId':'" + questionId
                + "','text':'Nadie en la fila'}")).getAsJsonObject().get("answerId").getAsString();
        return new String[]{questionId, answerId};
    }

    /**
     * Taps an answer push through PushService rather than opening the screen directly, so the
     * service's routing is tested as well. It idles the main looper for 5 seconds so that the
     * service's delayed work runs, then takes the activity it started and builds it. It returns
     * only once the answer text has loaded; rateUs decides whether that screen asks for a rating.
     */
    private TalvezoAnswerReceived openAnswer(String[] ids, boolean rateUs) throws Exception {
        Intent tap = new Intent(context, PushService.class).putExtra("activityName", "TalvezoMultipleAnswersRecieved")
                .putExtra("type", "answer").putExtra("from", TalvezoCommonConsts.FROM_WHERE.push).putExtra("question_id", ids[0])
                .putExtra("talvezo_answer", ids[1]).putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", rateUs);
        Robolectric.buildService(PushService.class, tap).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Takes the next started activity off the application's queue, so each call to openAnswer
        // consumes its own start.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TalvezoAnswerReceived screen = Robolectric.buildActivity(TalvezoAnswerReceived.class, opened).setup().get();
        // The answer view may not exist until the data arrives, so it is checked for null before
        // its text is read.
        waitUntil("the answer", () -> screen.findViewById(R.id.textView_talvezo_sdk_answer) != null
                && "Nadie en la fila".equals(((TextView) screen.findViewById(R.id.textView_talvezo_sdk_answer)).getText().toString()));
        return screen;
    }

    // The answer screen whose question fails is not left behind its spinner.
    @Test
    public void answerScreenSpinnerEndsWhenItsQuestionFails() throws Exception {
        // Neither id exists on the backend, so loading the question fails.
        Intent open = new Intent(context, TalvezoAnswerReceived.class).putExtra("from", TalvezoCommonConsts.FROM_WHERE.push)
                .putExtra("question_id", "question_missing").putExtra("talvezo_answer", "answer_missing");
        Robolectric.buildActivity(TalvezoAnswerReceived.class, open).setup();
        // Takes the dialog showing right after setup, the screen's spinner, and waits for the
        // failed load to hide it.
        android.app.Dialog failed = ShadowDialog.getLatestDialog();
        waitUntil("the failed question to free the screen", () -> !failed.isShowing());
    }

    /** The card's given views and its three thanks buttons show, in that order, above the bottom bar. */
    private static void assertCardShowsWhole(TalvezoAnswerReceived screen, int... above) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        for (int button : new int[]{R.id.talvezo_thanks_gracias, R.id.talvezo_thanks_genia, R.id.talvezo_thanks_fantastic}) {
            View thanks = screen.findViewById(button);
            assertTrue(thanks.isShown() && top(thanks) + thanks.getHeight() <= top(screen.findViewById(R.id.report_answer_recevied)));
            for (int id : above) {
                assertTrue(screen.findViewById(id).isShown() && top(screen.findViewById(id)) + screen.findViewById(id).getHeight() <= top(thanks));
            }
        }
    }

    /**
     * Returns the view's y position on screen, so positions from different parents can be
     * compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    // An answer push's tap shows the question and its answer, and asks for a rating when the
    // push said so; each thanks level goes back to the server.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void answerPushShowsTheAnswerAndSendsEachThanksLevel() throws Exception {
        String[] ids = answeredQuestion();
        TalvezoAnswerReceived screen = openAnswer(ids, true);
        assertCardShowsWhole(screen, R.id.ScrollView_warper_text);
        assertEquals("Fila", ((TextView) screen.findViewById(R.id.textView_vioozersdk_question_title)).getText().toString());
        // No last location was stored in this test, so the ride section stays gone.
        assertEquals(View.GONE, screen.findViewById(R.id.uber_warper).getVisibility());
        // A popup exists because the push was opened with rateUs set to true.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The order of these buttons matches the expected awesomeness order asserted below.
        int[] buttons = {R.id.talvezo_thanks_gracias, R.id.talvezo_thanks_genia, R.id.talvezo_thanks_fantastic};
        for (int level = 0; level < 3; level++) {
            // The first level uses the screen already open; the others reopen the answer without
            // rate-us, so a rating popup does not cover the buttons. Each pass clicks one level
            // and then ok, and waits for that thanks before the next; for example, at level 2 the
            // wait is for 3 thanks.
            TalvezoAnswerReceived again = level == 0 ? screen : openAnswer(ids, false);
            again.findViewById(buttons[level]).performClick();
            again.findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer).performClick();
            // A final copy is needed for the lambda; it is the running total of thanks expected so
            // far.
            final int sent = level + 1;
            waitUntil("the thanks", () -> server.received("thank").size() == sent);
        }
        List<String> levels = new ArrayList<>();
        server.received("thank").forEach(thank -> levels.add(thank.get("awesomeness").getAsString()));
        assertEquals(List.of("thanks", "genius", "fantastic"), levels);
        // The thanks refer to the answer, not to the question.
        assertEquals(ids[1], server.received("thank").get(0).get("dataId").getAsString());
    }

    @Test
    public void answerPushWithoutRateUsAsksNothingAndReportsTheAnswer() throws Exception {
        // Without rate-us no popup is created at all, unlike the test above.
        String[] ids = answeredQuestion();
        TalvezoAnswerReceived screen = openAnswer(ids, false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        shadowOf(screen).clickMenuItem(R.id.talvezo_sdk_inappropriate);
        waitUntil("the report", () -> !server.received("report").isEmpty());
        // On the answer screen the report carries the answer id, whereas on the question screen it
        // carries the question id.
        assertEquals(ids[1], server.received("report").get(0).get("dataId").getAsString());
    }

    @Test
    public void resendAsksAgainAndSharesWhereToggled() throws Exception {
        // Toggles both share options and then presses ok: the question is asked again with the
        // same text, and one share is sent that lists both platforms.
        String[] ids = answeredQuestion();
        TalvezoAnswerReceived screen = openAnswer(ids, false);
        screen.findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container).performClick();
        screen.findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter_container).performClick();
        screen.findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer).performClick();
        waitUntil("the question again", () -> !server.received("question").isEmpty());
        assertEquals("\u00bfHay fila?", server.received("question").get(0).get("text").getAsString());
        waitUntil("the share", () -> !server.received("share").isEmpty());
        assertEquals(2, server.received("share").get(0).getAsJsonArray("sharingPlatforms").size());
    }

    // An answer with Uber: a ride from the last location to the place, priced by the server.
    @Test
    public void answerOffersARideFromTheLastLocation() throws Exception {
        // The last location is stored both in the preferences and on the server before the screen
        // opens, so a ride can be priced from it.
        String[] ids = answeredQuestion();
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        TalvezoSharedPreferencesStore.putInSharedPreferences(19.40, "LAST_LOCATION_LAT", context);
        TalvezoSharedPreferencesStore.putInSharedPreferences(-99.16, "LAST_LOCATION_LNG", context);
        backend.post("update-location", "{'userId':'" + me + "','latitude':19.40,'longitude':-99.16}");
        TalvezoAnswerReceived screen = openAnswer(ids, false);
        // Waits for text shaped like "7 min, $85", meaning a time and a price have both arrived.
        waitUntil("the ride", () -> ((TextView) screen.findViewById(R.id.textView_uber_detailes)).getText().toString().matches("\\d+ min, \\$\\d+"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uber_warper).getVisibility());
    }

    // An answer from a feed item: the answer of my question.
    @Test
    public void feedItemShowsItsAnswer() throws Exception {
        // The feed item is fetched from the server for this answer and the device user, then
        // handed to the screen whole as FEED_EXTRA.
        String[] ids = answeredQuestion();
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        TalvezoFeed item = new com.google.gson.Gson().fromJson(backend.post("multi-question?answerId=" + ids[1] + "&userId=" + me, null), TalvezoFeed.class);
        Intent open = new Intent(context, TalvezoAnswerReceivedFeed.class).putExtra("FEED_EXTRA", item);
        TalvezoAnswerReceivedFeed screen = Robolectric.buildActivity(TalvezoAnswerReceivedFeed.class, open).setup().get();
        waitUntil("the answer", () -> screen.findViewById(R.id.textView_talvezo_sdk_answer) != null
                && "Nadie en la fila".equals(((TextView) screen.findViewById(R.id.textView_talvezo_sdk_answer)).getText().toString()));
        // The feed screen shows the question body as well as the answer.
        assertEquals("\u00bfHay fila?", ((TextView) screen.findViewById(R.id.textView_talvezo_sdk_question_body)).getText().toString());
    }

    // An answer from a thanks push: the thanks and the answerer's counter.
    @Test
    public void thanksPushShowsTheThanksAndTheCounter() throws Exception {
        // The roles are reversed from answeredQuestion: the device user answers, and user-asker
        // thanks that answer with genius.
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String questionId = askedByAnother();
        String answerId = JsonParser.parseString(backend.post("answer", "{'userId':'" + me + "','questionId':'" + questionId
                + "','text':'Nadie en la fila'}")).getAsJsonObject().get("answerId").getAsString();
        String thankId = JsonParser.parseString(backend.post("thank", "{'userId':'user-asker','dataId':'" + answerId
                + "','awesomeness':'genius'}")).getAsJsonObject().get("thankId").getAsString();
        // A thanks push carries only the thank id; the screen loads the rest from it.
        Intent push = new Intent(context, TalvezoAnswerReceived.class).putExtra("from", TalvezoCommonConsts.FROM_WHERE.thanks)
                .putExtra("thank_id", thankId);
        Robolectric.buildActivity(TalvezoAnswerReceived.class, push).setup();
        // The dialog and its counter appear only after loading, so the wait checks each one for
        // null before reading the counter.
        waitUntil("the counter", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.talvezo_sdk_thank_counter) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.talvezo_sdk_thank_counter)).getText().toString().contains("1"));
        // A genius thanks shows the heading "Great!".
        assertEquals("Great!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.talvezo_sdk_main_thank)).getText().toString());

        // The Spanish top thanks, as the server may spell it, shows five stars.
        String fantastic = JsonParser.parseString(backend.post("thank", "{'userId':'user-asker','dataId':'" + answerId
                + "','awesomeness':'\u00a1Fant\ufffdstico!'}")).getAsJsonObject().get("thankId").getAsString();
        // Copies the first push and replaces only thank_id.
        Robolectric.buildActivity(TalvezoAnswerReceived.class, new Intent(push).putExtra("thank_id", fantastic)).setup();
        waitUntil("the top thanks", () -> ShadowDialog.getLatestDialog().findViewById(R.id.talvezo_sdk_main_thank) != null
                && "\u00a1Fant\ufffdstico!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.talvezo_sdk_main_thank)).getText().toString()));
        // Index 3 of the compound drawables is the bottom one, where the stars are drawn.
        android.graphics.drawable.Drawable stars = ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.talvezo_sdk_thank_free_text)).getCompoundDrawables()[3];
        assertEquals(R.drawable.five_stars_full, shadowOf(stars).getCreatedFromResId());
    }

    // From the answer screen: its picture handed over full screen, saved and shared.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void answerPictureIsHandedOverSavedAndShared() throws Exception {
        String[] ids = answeredQuestion();
        backend.post("answer-picture", "{'answerId':'" + ids[1] + "','imageData':'" + picture() + "','encoding':'base64'}");
        TalvezoAnswerReceived answer = openAnswer(ids, false);
        assertCardShowsWhole(answer, R.id.imageView_talvezo_picture, R.id.ScrollView_warper_text, R.id.imageView_talvezo_sdk_picture_full);
        // Tapping the picture starts the full-screen viewer with the answer id as the image name.
        answer.findViewById(R.id.imageView_talvezo_picture).performClick();
        waitUntil("the full screen", () -> shadowOf(answer).peekNextStartedActivity() != null);
        Intent full = shadowOf(answer).getNextStartedActivity();
        assertEquals(ids[1], full.getStringExtra("IMAGE_NAME_FULL_SCREEN"));

        // Storage is mounted and its root created before the viewer opens, so that saving the
        // picture can write to disk.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        TalvezoFullScreenImage screen = Robolectric.buildActivity(TalvezoFullScreenImage.class, full).setup().get();
        // The share runs asynchronously, so the test waits until it starts an activity.
        screen.findViewById(R.id.button_share_image).performClick();
        waitUntil("the share", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertSharesSavedPicture(screen, ids[1]);
    }

    /** The screen's share sends the picture it saved under the given name. */
    private static void assertSharesSavedPicture(android.app.Activity screen, String name) {
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", saved.getScheme());
        assertTrue(saved.getPath().endsWith("talvezo_images/" + name));
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Talvezo_Images/" + name).length() > 0);
    }

    /**
     * Reads a PNG from the source tree by relative path, so the test must run with the module
     * directory as the working directory.
     */
    private static String picture() throws Exception {
        return java.util.Base64.getEncoder().encodeToString(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable-nodpi/pin_eye.png")));
    }

    // The answer's picture opens full screen; sharing it registers the share with the server.
    @Test
    public void answerPictureOpensFullScreenAndRegistersItsShare() throws Exception {
        String[] ids = answeredQuestion();
        backend.post("answer-picture", "{'answerId':'" + ids[1] + "','imageData':'" + picture() + "','encoding':'base64'}");
        // Opens the newer viewer directly with the backend's media url and the answer id as extra
        // text.
        Intent open = new Intent(context, TalvezoNewFullScreenImage.class)
                .putExtra("IMAGE_NAME_FULL_SCREEN", backend.url() + "media/" + ids[1])
                .putExtra("image_extra_text", ids[1]);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        TalvezoNewFullScreenImage screen = Robolectric.buildActivity(TalvezoNewFullScreenImage.class, open).setup().get();
        waitUntil("the picture", () -> ((ImageView) screen.findViewById(R.id.talvezo_sdk_pic)).getDrawable() != null);

        screen.findViewById(R.id.button_share_image).performClick();
        waitUntil("the share", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // Sharing from this viewer also sends the answer id to new-share.
        assertEquals(ids[1], server.received("new-share").get(0).get("shareItemId").getAsString());
        assertSharesSavedPicture(screen, ids[1]);

        // A picture that cannot be written is neither called saved nor shared.
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Talvezo_Images/" + ids[1]).delete();
        // Deletes the saved file and its folder, then creates a plain file with the folder's name,
        // so the folder cannot be made and the picture cannot be written.
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Talvezo_Images").delete();
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Talvezo_Images").createNewFile();
        // Takes the latest dialog before the click and waits until it hides, as the sign that the
        // save attempt is over.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.button_save_image).performClick();
        waitUntil("the save", () -> !progress.isShowing());
        // No toast may appear, so a save that failed is not reported as saved.
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
        screen.findViewById(R.id.button_share_image).performClick();
        waitUntil("the share", () -> !progress.isShowing());
        // The earlier share's start was consumed in assertSharesSavedPicture, so anything queued
        // now would come from this failed attempt.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    // The feed suggestions open the question to answer, or the answer of my question.
    @Test
    public void feedSuggestionsOpenTheirScreens() throws Exception {
        // Seeds one answered question of the device user's and one question from another user,
        // which gives the two suggestions counted below.
        answeredQuestion();
        String toAnswer = askedByAnother();
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        final android.widget.PopupWindow[] popup = {null};
        // The suggestions load asynchronously and are handed back as a ready popup through the
        // callback; the array is there so the lambda can store it.
        TalvezoUtils.dropDownSuggestion(host, ready -> popup[0] = ready);
        waitUntil("the suggestions", () -> popup[0] != null);
        android.widget.ListView list = (android.widget.ListView) popup[0].getContentView();
        assertEquals(2, list.getAdapter().getCount());

        for (int i = 0; i < 2; i++) {
            // A fresh row is built for each position, and the test waits for its logo to load
            // before the click.
            ImageView logo = list.getAdapter().getView(i, null, list).findViewById(R.id.imageView1);
            waitUntil("the logo", () -> logo.getDrawable() != null);
            TalvezoFeed item = (TalvezoFeed) list.getAdapter().getItem(i);
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(host).getNextStartedActivity();
            // isCanIAnswer picks the screen: the question to answer, or the answer feed for the
            // device user's own question. The extra's questionId must be the other user's question
            // in the first case and the item's own in the second.
            assertEquals(item.isCanIAnswer() ? TalvezoAnswerToQuestionFeed.class.getName() : TalvezoAnswerReceivedFeed.class.getName(),
                    opened.getComponent().getClassName());
            assertEquals(item.isCanIAnswer() ? toAnswer : item.getQuestionId(),
                    ((TalvezoFeed) opened.getSerializableExtra("FEED_EXTRA")).getQuestionId());
        }
    }

    /**
     * Follows the same push path as the first test, but with no pre-fetch and no push id, and
     * returns the question screen that gets started.
     */
    private TalvezoAnswerToQuestionFeed openQuestion(String questionId) throws Exception {
        Intent push = new Intent(context, BalconyResponseActivity.class).putExtra("question_id", questionId)
                .putExtra("from", TalvezoCommonConsts.FROM_WHERE.push);
        BalconyResponseActivity response = Robolectric.buildActivity(BalconyResponseActivity.class, push).setup().get();
        waitUntil("the question", () -> shadowOf(response).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TalvezoAnswerToQuestionFeed.class, shadowOf(response).getNextStartedActivity()).setup().get();
    }

    // An answer's photo: the camera's picture is scaled to 640 and sent; a refused upload is sent
    // again, then smaller.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAnswerIsScaledAndRetriedSmaller() throws Exception {
        // Sets the picture size limit that the uploads below run into.
        backend.data("limits", "{'maxPictureBytes':120000}");
        TalvezoAnswerToQuestionFeed screen = openQuestion(askedByAnother());
        screen.findViewById(R.id.imageView_talvezo_sdk_picture_to_answer).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 1200 by 900 photo of seeded random opaque pixels, which compresses poorly, so its
        // encoded size stays large.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(1200, 900, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.Random noise = new java.util.Random(7);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                photo.setPixel(x, y, 0xff000000 | noise.nextInt(0xffffff));
            }
        }
        // The camera writes the file behind the content uri it was handed.
        assertEquals("content", ((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getScheme());
        // Writes the photo at the path expected to lie behind that uri, standing in for the camera
        // app.
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/com.quickode.vioozersdk/files/temp.jpg"))) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        ((EditText) screen.findViewById(R.id.textView_talvezo_sdk_write_answer_body)).setText("Mira");
        screen.findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question).performClick();

        // Three uploads are expected. The 1200 px width is first scaled down to 640 and sent
        // twice, then halved to 320. The last one is the one kept on the answer.
        waitUntil("a picture taken", () -> server.received("answer-picture").size() == 3);
        List<JsonObject> uploads = server.received("answer-picture");
        assertTrue(server.answer(uploads.get(2).get("answerId").getAsString()).has("imageData"));
        assertEquals(List.of(640, 640, 320), List.of(width(uploads.get(0)), width(uploads.get(1)), width(uploads.get(2))));
        List<String> actions = new ArrayList<>();
        server.received("answer-status").forEach(status -> actions.add(status.get("action").getAsString()));
        // The answer-status reports must include opening the camera and taking the picture.
        assertTrue(actions.containsAll(List.of("openCamera", "takePicture")));
    }

    /**
     * Decodes only the image bounds, to read the width without building the bitmap.
     */
    private static int width(JsonObject upload) {
        byte[] jpeg = android.util.Base64.decode(upload.get("imageData").getAsString(), android.util.Base64.DEFAULT);
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        return bounds.outWidth;
    }

    // The question's media, where my activities shows it, opens full screen.
    @Test
    public void questionMediaOpensFullScreen() throws Exception {
        // The question carries its own media, so its row in the activities list has a photo to
        // tap.
        String questionId = JsonParser.parseString(backend.post("multi-question", "{'userId':'user-asker','text':'\u00bfEs este?','title':'Foto',"
                + "'questionMedia':{'imageData':'" + picture() + "'},'locations':[{'latitude':19.43,'longitude':-99.13,'address':'Centro 1',"
                + "'locationName':'Caf\u00e9'}]}")).getAsJsonObject().get("questionGroupId").getAsString();
        String media = backend.url() + "media/" + questionId;
        com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity mine =
                Robolectric.buildActivity(com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity.class).setup().get();
        android.widget.ListView list = mine.findViewById(R.id.my_activities_list);
        waitUntil("my activities", () -> list.getAdapter() != null);
        int row = 0;
        // Skips section title rows and rows with other titles until the row titled "Foto" is
        // found.
        while (((com.talvezo.vioozersdk.models.TalvezoFeedItem) list.getAdapter().getItem(row)).isTitle()
                || !"Foto".equals(((com.talvezo.vioozersdk.models.TalvezoFeedItem) list.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.photo).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer must receive the backend media url built from the question id.
        assertEquals(media, opened.getStringExtra("url"));
        com.talvezo.vioozersdk.activities.TalvezoQuesiotnMediaFullScreen full =
                Robolectric.buildActivity(com.talvezo.vioozersdk.activities.TalvezoQuesiotnMediaFullScreen.class, opened).setup().get();
        waitUntil("the media", () -> ((ImageView) full.findViewById(R.id.fullscreenIM)).getDrawable() != null);
    }
}
