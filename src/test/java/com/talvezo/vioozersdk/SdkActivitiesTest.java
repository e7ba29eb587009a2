/*
 * Robolectric tests of the SDK's "my activities" screen and of its adapter, run against the
 * backend that BackendRule provides. Each screen test first seeds the backend through its post
 * endpoints: questions go to "multi-question" and answers to "answer". It then builds the screen,
 * waits for the list adapter, taps row views and checks the Intent that was recorded as started.
 * The "me" user id that the seeded data refers to exists only after initializedHost has run
 * backend.initialize. The last test builds MyActivitiesAdapter directly on hand-made feed items
 * and never reaches the server.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkActivitiesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void initializedHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend.initialize();
    }

    /**
     * Sends the JSON to the backend and reads the new id from the JSON reply: the "answer" path
     * reads "answerId", and every other path reads "questionGroupId".
     */
    private String post(String path, String json) throws Exception {
        String answer = backend.post(path, json);
        return JsonParser.parseString(answer).getAsJsonObject().get(path.equals("answer") ? "answerId" : "questionGroupId").getAsString();
    }

    /**
     * Builds a question with the SDK's pin_question drawable as base64 image data and one location
     * at 19.43, -99.13, then returns its questionGroupId. The path is relative, so the tests must
     * run from the module directory.
     */
    private String question(String userId, String text) throws Exception {
        String picture = java.util.Base64.getEncoder().encodeToString(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable-nodpi/pin_question.png")));
        return post("multi-question", "{'userId':'" + userId + "','text':'" + text + "','title':'" + text + "','questionMedia':{'imageData':'"
                + picture + "'},'locations':[{'latitude':19.43,'longitude':-99.13,'address':'Centro 1','locationName':'Caf\u00e9'}]}");
    }

    /**
     * Inflates the row afresh (convertView is null), clicks the child view with the given id and
     * pops the next activity the application recorded. It returns null when nothing was started.
     */
    private Intent tap(ListView list, int row, int view) {
        list.getAdapter().getView(row, null, list).findViewById(view).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // My activities in titled sections; each row's taps open the screen for it.
    @Test
    public void myActivitiesListTheirRowsAndOpenTheirScreens() throws Exception {
        // "me" owns the question "Mine" and answers the question "Other", so both kinds of
        // activity belong to this user.
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String mine = question(me, "Mine");
        post("answer", "{'userId':'user-helper','questionId':'" + mine + "','text':'Hay lugar'}");
        String other = question("user-asker", "Other");
        String myAnswer = post("answer", "{'userId':'" + me + "','questionId':'" + other + "','text':'Abierto'}");
        post("multi-question", "{'userId':'user-asker','text':'Plain','title':'Plain','locations':[{'latitude':19.4,'longitude':-99.1,'address':'Sur 2'}]}");

        BalconyMyActivityWebActivity screen = Robolectric.buildActivity(BalconyMyActivityWebActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.my_activities_list);
        // The adapter is set only after the screen has loaded its data, so the test polls until it
        // exists.
        waitUntil("my activities", () -> list.getAdapter() != null);
        // The expected seven positions include section title rows: row 0 is the "My questions"
        // title and row 1 is my own question.
        assertEquals(7, list.getAdapter().getCount());
        // Builds each of the seven positions once, so a row type that fails to bind fails the test
        // here.
        for (int row = 0; row < 7; row++) {
            list.getAdapter().getView(row, null, list);
        }
        View title = list.getAdapter().getView(0, null, list);
        assertEquals("My questions", ((TextView) title.findViewById(R.id.title)).getText().toString());
        // The counter on my question's row shows "1", the single answer that user-helper posted.
        assertEquals("1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.red_with_numbers)).getText().toString());

        // Both the image area and the text area of my question's row must open the ask screen for
        // that same question id.
        for (int view : new int[]{R.id.images_container, R.id.texts_container}) {
            Intent again = tap(list, 1, view);
            assertEquals(TalvezoAskMultipleQuestions.class.getName(), again.getComponent().getClassName());
            assertEquals(mine, again.getStringExtra("questionId"));
        }
        assertEquals(BalconyResponseActivity.class.getName(), tap(list, 3, R.id.images_container).getComponent().getClassName());
        // Row 6 is my answer to the other user's question. Its intent carries my answer id,
        // FROM_WHERE.feed as "from", and the question id under "question_id" rather than the
        // "questionId" key the ask screen uses.
        Intent answer = tap(list, 6, R.id.images_container);
        assertEquals(TalvezoAnswerReceived.class.getName(), answer.getComponent().getClassName());
        assertEquals(myAnswer, answer.getStringExtra("talvezo_answer"));
        assertEquals(TalvezoCommonConsts.FROM_WHERE.feed, answer.getSerializableExtra("from"));
        assertEquals(other, answer.getStringExtra("question_id"));
    }

    // My activities opened from an HTML push: the message over the list; a button with a url
    // opens it, one without closes the message.
    @Test
    public void htmlPushShowsOverMyActivities() throws Exception {
        // Gson decodes the push payload into the model. The first button has a url and the second
        // has none.
        com.talvezo.vioozersdk.models.PushNotificationHtmlObject push = new com.google.gson.Gson().fromJson(
                "{\"html\":\"<b>Gracias</b>\",\"text\":\"Por ayudar\",\"htmlBackgroundColor\":\"#FFF3E0\",\"buttons\":"
                        + "[{\"text\":\"Ver\",\"url\":\"https://example.org/gracias\"},{\"text\":\"Cerrar\"}]}",
                com.talvezo.vioozersdk.models.PushNotificationHtmlObject.class);
        Intent open = new Intent(context, BalconyMyActivityWebActivity.class).putExtra("isFromNotification", true)
                .putExtra("pushNotificationHtmlObject", push);
        BalconyMyActivityWebActivity screen = Robolectric.buildActivity(BalconyMyActivityWebActivity.class, open).setup().get();
        // With isFromNotification set, the message is shown as a dialog fragment that is found by
        // the tag "txn_tag". The "Gracias" check shows the bold markup was rendered, not shown as
        // raw text.
        android.app.DialogFragment message = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("txn_tag");
        assertEquals("Gracias", ((TextView) message.getView().findViewById(R.id.push_html)).getText().toString());
        android.widget.LinearLayout buttons = message.getView().findViewById(R.id.push_buttons);
        // Only the button with a url is clicked here; the started activity's data must be exactly
        // that url.
        buttons.getChildAt(0).performClick();
        assertEquals("https://example.org/gracias", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    // My own question in my activities is asked again at the place selected.
    @Test
    public void myQuestionIsAskedAgain() throws Exception {
        String me = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        String mine = question(me, "Mine");
        BalconyMyActivityWebActivity screen = Robolectric.buildActivity(BalconyMyActivityWebActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.my_activities_list);
        waitUntil("my activities", () -> list.getAdapter() != null);
        // The intent produced by the tap is reused to build the ask screen itself, so the screen
        // gets the same extras the list would pass.
        Intent again = tap(list, 1, R.id.texts_container);

        TalvezoAskMultipleQuestions ask = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, again).setup().get();
        android.support.v7.widget.RecyclerView places = ask.findViewById(R.id.ask_locations);
        // View holders are created and bound by hand, and position 0 is the question's only place.
        android.support.v7.widget.RecyclerView.ViewHolder row = places.getAdapter().createViewHolder(places, 0);
        places.getAdapter().bindViewHolder(row, 0);
        // Clicking the left container toggles the place's selection. Sending with nothing selected
        // is refused, as deselectingEveryPlaceLeavesNothingToSend shows.
        row.itemView.findViewById(R.id.left_item_container).performClick();
        ask.findViewById(R.id.ask_send).performClick();
        // The received list also holds the seeding post from question(), so a size of two means
        // the re-ask arrived, and index 1 is the re-ask.
        waitUntil("the question again", () -> backend.server().received("multi-question").size() == 2);
        com.google.gson.JsonObject sent = backend.server().received("multi-question").get(1);
        assertEquals("Mine", sent.get("text").getAsString());
        assertEquals(mine, sent.get("originalQuestionId").getAsString());
        // The re-asked location carries the latitude under the key "lat", not under the "latitude"
        // key the seed used, and the value is unchanged at 19.43.
        assertEquals(19.43, sent.getAsJsonArray("locations").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
    }

    // My activities' rows: an answer row without its answer index opens nothing, and a recycled
    // row keeps no handler of the item it showed before.
    @Test
    public void rowsWithoutAnAnswerOpenNothing() throws Exception {
        // Every item's preview image points at the test backend's url, so image loading stays on
        // the test server.
        String media = "'questionMedia':{'imagePreview':{'url':'" + backend.url() + "media/none'}}";
        java.util.ArrayList<com.talvezo.vioozersdk.models.TalvezoFeedItem> rows = new java.util.ArrayList<>();
        // Item q1 is an answer whose answerIndex [0,0] names location 0, answer 0, which is "a1".
        // Item q3 is a thank item. Item q2 is an answer with no answerIndex.
        for (String item : new String[]{
                "{'itemType':'answer','questionId':'q1','isMyQuestion':false,'answerIndex':[0,0]," + media + ",'locations':[{'name':'A','answers':[{'answer_id':'a1','answer_text':'Si'}]}]}",
                "{'itemType':'thank','questionId':'q3','isMyQuestion':false," + media + ",'locations':[{'name':'C','answers':[]}]}",
                "{'itemType':'answer','questionId':'q2','isMyQuestion':false," + media + ",'locations':[{'name':'B','answers':[]}]}"}) {
            // Each item is written with single quotes, which are replaced by double quotes before
            // Gson parses it.
            rows.add(new com.google.gson.Gson().fromJson(item.replace('\'', '"'), com.talvezo.vioozersdk.models.TalvezoFeedItem.class));
        }
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        com.talvezo.vioozersdk.adapters.MyActivitiesAdapter adapter = new com.talvezo.vioozersdk.adapters.MyActivitiesAdapter(host, rows, host);
        ListView parent = new ListView(host);
        // Row 0 is built fresh and its image opens answer a1, which proves the handler works
        // before the view is recycled.
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.images_container).performClick();
        assertEquals("a1", shadowOf(host).getNextStartedActivity().getStringExtra("talvezo_answer"));
        // The same row view is passed back as convertView for positions 1 and 2. A handler left
        // over from q1 would start the a1 intent again, and the null check would then fail.
        for (int position = 1; position < 3; position++) {
            row = adapter.getView(position, row, parent);
            row.findViewById(R.id.images_container).performClick();
            row.findViewById(R.id.texts_container).performClick();
            assertEquals(null, shadowOf(host).getNextStartedActivity());
        }
    }
}
