/*
 * Robolectric tests of the groups screen, the place search, and the ask screen's places, map, Uber
 * column and extension buttons. The backend's groups and popular-places answers are set in the
 * @Before method. Tests build screens with Robolectric, lay out RecyclerViews by hand so their
 * view holders exist, and click views. They then inspect the Intent that was started or wait for
 * the request the ask screen sends to BackendServer. askAtTwoPlaces opens the ask screen through
 * BalconyAPI.showAskMultipleQuestionsActivity, as a host app would. standNearTheCentre stores a
 * last location for the Uber tests. Two internals are read by reflection: the SwipeRefreshLayout's
 * listener and the ask screen's locations list.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.activities.TalvezoSearchContainer;
import com.talvezo.vioozersdk.groups.TalvezoGroupsActivity;
import com.talvezo.vioozersdk.location.TalvezoLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkGroupsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;
    private BackendServer server;

    @Before
    public void initializedHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = backend.server();
        backend.initialize();
        // One group, g1 "Paseo", refers to places p1 and p2 by their "id" and has an image whose
        // width and height are -1. Place p3 belongs to no group and is the only result
        // popular-places returns.
        backend.data("groups", "{'groups':[{'group':{'groupId':'g1','description':'Paseo','places':['p1','p2'],"
                + "'image':{'url':'" + backend.url() + "media/none','width':-1,'height':-1}}}],"
                + "'places':[{'id':'p1','placeId':'place-1','name':'Museo','address':'Madero 4','latitude':19.43,'longitude':-99.13},"
                + "{'id':'p2','placeId':'place-2','name':'Mercado','address':'Roma 225','latitude':19.41,'longitude':-99.16},"
                + "{'id':'p3','placeId':'place-3','name':'Parque','address':'Centro','latitude':19.42,'longitude':-99.14}]}");
        backend.data("popular-places", "[{'id':'p3','placeId':'place-3','name':'Parque','address':'Centro','latitude':19.42,'longitude':-99.14}]");
    }

    /**
     * Waits until the adapter holds the single group, then measures and lays out the list at
     * exactly 480x2000, because findViewHolderForAdapterPosition finds holders only among laid-out
     * children.
     */
    private RecyclerView groups(TalvezoGroupsActivity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list_view_multiple);
        waitUntil("the groups", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    // The groups come from the server (an image of unknown size shows as it is); a tap asks
    // at the group's places; a second visit within two hours uses the cached groups, and pulling
    // refreshes them.
    @Test
    public void groupTapAsksAtItsPlacesAndGroupsAreCached() throws Exception {
        TalvezoGroupsActivity screen = Robolectric.buildActivity(TalvezoGroupsActivity.class).setup().get();
        groups(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_group_name).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TalvezoAskMultipleQuestions.class.getName(), ask.getComponent().getClassName());
        assertEquals("g1", ask.getStringExtra("groupId"));
        // The places follow the group's order p1, p2, and each carries its placeId. Index 1 is
        // therefore p2, with "place-2".
        ArrayList<TalvezoLocation> places = (ArrayList<TalvezoLocation>) ask.getSerializableExtra("talvezo_location");
        assertEquals(2, places.size());
        assertEquals("place-2", places.get(1).getPlaceId());

        TalvezoGroupsActivity again = Robolectric.buildActivity(TalvezoGroupsActivity.class).setup().get();
        groups(again);
        // The second screen built its list without a new groups request, so the groups came from
        // the cache.
        assertEquals(1, server.received("groups").size());
        // Pulling to refresh asks the server again.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(again.findViewById(R.id.swipe_container))).onRefresh();
        waitUntil("the refresh", () -> server.received("groups").size() == 2);
    }

    // The groups' search: a query finds places, and a tap asks there, the place already selected
    // (the ask screen's plain question).
    @Test
    public void searchFindsPlacesAndAsksThere() throws Exception {
        TalvezoGroupsActivity screen = Robolectric.buildActivity(TalvezoGroupsActivity.class).setup().get();
        // The search icon starts TalvezoSearchContainer for a result, so the intent comes from the
        // for-result queue.
        screen.findViewById(R.id.autocomplete_image).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TalvezoSearchContainer.class.getName(), search.getComponent().getClassName());

        TalvezoSearchContainer container = Robolectric.buildActivity(TalvezoSearchContainer.class, search).setup().get();
        EditText query = container.findViewById(R.id.search_query);
        query.setText("parq");
        // The IME search action runs the query, which reaches the server as popular-places with
        // query "parq".
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = container.findViewById(R.id.search_results);
        waitUntil("the places", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("parq", server.received("popular-places").get(0).get("query").getAsString());
        // Tapping result 0 starts the ask screen for the chosen place, with placeId "place-3".
        results.performItemClick(null, 0, 0);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("place-3", ((ArrayList<TalvezoLocation>) ask.getSerializableExtra("talvezo_location")).get(0).getPlaceId());

        TalvezoAskMultipleQuestions asking = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, ask).setup().get();
        ((EditText) asking.findViewById(R.id.ask_text)).setText("\u00bfHay sombra?");
        asking.findViewById(R.id.ask_send).performClick();
        // A search result is asked as a plain question, so it goes to multi-question and not to
        // multi-question-groups.
        waitUntil("the question", () -> !server.received("multi-question").isEmpty());
        assertEquals("place-3", server.received("multi-question").get(0).getAsJsonArray("locations").get(0).getAsJsonObject()
                .get("placeId").getAsString());
    }

    /**
     * Both places are checked and numbered 1 and 2. The call passes multi as true, "Paseo" as the
     * text and the given group id. The ask screen is then built from the intent the call started.
     */
    private TalvezoAskMultipleQuestions askAtTwoPlaces(String groupId) throws Exception {
        ArrayList<TalvezoLocation> places = new ArrayList<>();
        TalvezoLocation.TalvezoLocationBuilder place = new TalvezoLocation.TalvezoLocationBuilder();
        places.add(place.placeId("place-1").locationName("Museo").latitude(19.43).longitude(-99.13).isChecked(true).markerNumber(1).build());
        places.add(place.placeId("place-2").locationName("Mercado").latitude(19.41).longitude(-99.16).isChecked(true).markerNumber(2).build());
        BalconyAPI.sharedInstance(context).showAskMultipleQuestionsActivity(places, null, true, "Paseo", groupId);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, ask).setup().get();
    }

    // Asking from a group: two places, a predefined question fills the text, and the question goes
    // to both places for the group.
    @Test
    public void groupQuestionGoesToTheSelectedPlaces() throws Exception {
        // The predefined questions answer holds one entry whose longText fills the question text
        // when tapped.
        backend.data("predefined-questions", "{'questions':[{'longText':'\u00bfEst\u00e1 abierto?','shortText':'Abierto'}]}");
        TalvezoAskMultipleQuestions screen = askAtTwoPlaces("g1");
        // The text passed to showAskMultipleQuestionsActivity shows as the initial question text.
        assertEquals("Paseo", ((EditText) screen.findViewById(R.id.ask_text)).getText().toString());
        ListView predefined = screen.findViewById(R.id.ask_predefined);
        waitUntil("the predefined questions", () -> predefined.getAdapter() != null);
        predefined.performItemClick(null, 0, 0);
        assertEquals("\u00bfEst\u00e1 abierto?", ((EditText) screen.findViewById(R.id.ask_text)).getText().toString());

        screen.findViewById(R.id.ask_send).performClick();
        // A group id sends the question to multi-question-groups with that id and both locations.
        // The screen finishes after the question is sent.
        waitUntil("the question", () -> !server.received("multi-question-groups").isEmpty());
        com.google.gson.JsonObject sent = server.received("multi-question-groups").get(0);
        assertEquals("g1", sent.get("groupId").getAsString());
        assertEquals(2, sent.getAsJsonArray("locations").size());
        waitUntil("the screen closes", screen::isFinishing);
    }

    /**
     * Two places with multi set to false must throw MultipleLocationsException before any screen
     * opens.
     */
    @Test
    public void onePlaceOnlyWithoutMulti() {
        ArrayList<TalvezoLocation> places = new ArrayList<>();
        places.add(new TalvezoLocation.TalvezoLocationBuilder().placeId("a").build());
        places.add(new TalvezoLocation.TalvezoLocationBuilder().placeId("b").build());
        org.junit.Assert.assertThrows(com.talvezo.vioozersdk.util.MultipleLocationsException.class,
                () -> BalconyAPI.sharedInstance(context).showAskMultipleQuestionsActivity(places, null, false, "x", null));
    }

    @Test
    public void deselectingEveryPlaceLeavesNothingToSend() throws Exception {
        TalvezoAskMultipleQuestions screen = askAtTwoPlaces(null);
        RecyclerView list = screen.findViewById(R.id.ask_locations);
        // Each row is bound in a fresh holder and its left container is clicked, which deselects
        // both places that askAtTwoPlaces had checked.
        for (int row = 0; row < 2; row++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, row);
            holder.itemView.findViewById(R.id.left_item_container).performClick();
        }
        screen.findViewById(R.id.ask_send).performClick();
        // The send is refused with a toast. Idling the main looper flushes any pending work before
        // the test checks that nothing was sent.
        assertEquals("Select at least one place", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, server.received("multi-question").size());
    }

    // The ask screen from the extension push: its buttons extend the question; cancel closes.
    @Test
    public void extensionPushExtendsTheQuestion() throws Exception {
        String questionId = com.google.gson.JsonParser.parseString(backend.post("multi-question", "{'userId':'"
                + com.talvezo.vioozersdk.TalvezoGlobalParameters.getGlobalParameter(context).getUserId()
                + "','text':'\u00bfHay lugar?','locations':[{'latitude':19.4,'longitude':-99.1}]}")).getAsJsonObject().get("questionGroupId").getAsString();
        // The creation time is the base the extension is added to.
        long created = server.question(questionId).get("creationTime").getAsLong();
        ArrayList<com.talvezo.vioozersdk.models.TalvezoExtensionModelButton> extend = new ArrayList<>();
        // The button "15 min" extends by 900 seconds, so the expected expiry is created + 900 ×
        // 1000 = created + 900000 ms.
        extend.add(new com.talvezo.vioozersdk.models.TalvezoExtensionModelButton("15 min", 900));
        Intent push = new Intent(context, TalvezoAskMultipleQuestions.class).putExtra("FROM_PUSH", true).putExtra("text", "Por expirar")
                .putExtra("questionIdToExtend", questionId).putExtra("arrayOfExtension", new com.talvezo.vioozersdk.models.TalvezoExtensionModel(
                        extend, new com.talvezo.vioozersdk.models.TalvezoExtensionModelCancelButton("No")));
        TalvezoAskMultipleQuestions screen = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, push).setup().get();
        android.widget.LinearLayout buttons = screen.findViewById(R.id.ask_extension);
        assertEquals("15 min", ((android.widget.Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        waitUntil("the extension", () -> server.question(questionId).has("expiry"));
        assertEquals(created + 900000, server.question(questionId).get("expiry").getAsLong());
        waitUntil("the screen closes", screen::isFinishing);
    }

    /** The user's last location, on the device and on the server: in the centre, at 19.40, -99.16. */
    private void standNearTheCentre() throws Exception {
        String me = com.talvezo.vioozersdk.TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        // The device's last location is stored under LAST_LOCATION_LAT and LAST_LOCATION_LNG, and
        // the server is told the same point.
        com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore.putInSharedPreferences(19.40, "LAST_LOCATION_LAT", context);
        com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore.putInSharedPreferences(-99.16, "LAST_LOCATION_LNG", context);
        backend.post("update-location", "{'userId':'" + me + "','latitude':19.40,'longitude':-99.16}");
    }

    // The ask screen's Uber column: once a place's price is answered, even without a price,
    // rebinding the row does not ask again.
    @Test
    public void uberPriceIsAskedOncePerPlace() throws Exception {
        standNearTheCentre();
        ArrayList<TalvezoLocation> places = new ArrayList<>();
        places.add(new TalvezoLocation.TalvezoLocationBuilder().locationName("Cerca").latitude(19.43).longitude(-99.13).isChecked(true).build());
        // "Cerca" lies near the stored centre, while "Lejos" lies far away at 25.67, -100.31.
        places.add(new TalvezoLocation.TalvezoLocationBuilder().locationName("Lejos").latitude(25.67).longitude(-100.31).isChecked(true).build());
        BalconyAPI.sharedInstance(context).showAskMultipleQuestionsActivity(places, null, true, "", null);
        TalvezoAskMultipleQuestions screen = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Reads the screen's private locations list, whose entries receive the Uber results.
        java.lang.reflect.Field field = TalvezoAskMultipleQuestions.class.getDeclaredField("locations");
        field.setAccessible(true);
        ArrayList<TalvezoLocation> asked = (ArrayList<TalvezoLocation>) field.get(screen);
        RecyclerView list = screen.findViewById(R.id.ask_locations);
        // One holder is bound at both positions, so each place gets its price lookup.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        for (int row = 0; row < 2; row++) {
            list.getAdapter().bindViewHolder(holder, row);
        }
        // The wait ends when both places have an answer, seen through getUbderUri.
        waitUntil("both answers", () -> asked.get(0).getUbderUri() != null && asked.get(1).getUbderUri() != null);
        // Takes a snapshot of the request count. Three rounds of rebinding both rows, with the
        // looper idled after each round, must send no new request.
        int asks = server.received("uber-deep-link").size();
        for (int bind = 0; bind < 3; bind++) {
            for (int row = 0; row < 2; row++) {
                list.getAdapter().bindViewHolder(holder, row);
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // Leaves time for a late request to arrive before the count is compared.
        Thread.sleep(200);
        assertEquals(asks, server.received("uber-deep-link").size());
        // The far place's answer carried no price, and it still counts as answered.
        assertEquals(null, asked.get(1).getUberPrice());
    }

    // The ask screen's map: the places are numbered markers, and a deselected place's marker
    // changes.
    @Test
    public void deselectingAPlaceChangesItsMarker() throws Exception {
        TalvezoAskMultipleQuestions screen = askAtTwoPlaces(null);
        final com.google.android.gms.maps.GoogleMap[] map = {null};
        ((com.google.android.gms.maps.SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.ask_map))
                .getMapAsync(ready -> map[0] = ready);
        // The map loads asynchronously. Markers follow the places' order, and the second marker's
        // title "2" comes from markerNumber 2.
        waitUntil("the map", () -> map[0] != null && map[0].getMarkers().size() == 2);
        assertEquals("2", map[0].getMarkers().get(1).getTitle());
        assertEquals(R.drawable.pin_question, map[0].getMarkers().get(0).getIcon().resourceId);

        RecyclerView list = screen.findViewById(R.id.ask_locations);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.left_item_container).performClick();
        // The deselected place's marker switches to pin_eye, while the other place keeps
        // pin_question.
        assertEquals(R.drawable.pin_eye, map[0].getMarkers().get(0).getIcon().resourceId);
        assertEquals(R.drawable.pin_question, map[0].getMarkers().get(1).getIcon().resourceId);
    }

    // The ask screen's Uber column: a place going by Uber gives the deep link that opens once the
    // question is sent.
    @Test
    public void placeGoingByUberOpensItsDeepLink() throws Exception {
        standNearTheCentre();
        TalvezoAskMultipleQuestions screen = askAtTwoPlaces(null);
        RecyclerView list = screen.findViewById(R.id.ask_locations);
        // A layout at 480x800 makes the row holders findable by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Both places' price lookups have reached the server. Idling the looper then delivers
        // their results to the rows.
        waitUntil("the prices", () -> server.received("uber-deep-link").size() >= 2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Tapping row 0's Uber area chooses that ride. Laying the list out again applies the
        // change before the test waits for uberUri.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uber_layout).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        waitUntil("the ride chosen", () -> screen.uberUri != null);
        assertTrue(screen.uberUri.startsWith("uber://?client_id="));

        screen.findViewById(R.id.ask_send).performClick();
        waitUntil("the question", () -> !server.received("multi-question").isEmpty());
        // Only after the question is sent does the screen start an activity, and its data must be
        // the chosen uberUri.
        waitUntil("Uber", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(screen.uberUri, shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
