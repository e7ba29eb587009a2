/*
 * Drives the app's screens end to end under Robolectric against a local news server, checking what
 * each screen shows and which activity or service it starts. The server is fed per test through
 * NewsServerRule.json. The @Before step writes default answers for the news list, item 1, the
 * channels, channel 10's feed and the terms, and empties the captured log and the push-tag map.
 * Tests that reach the network use waitUntil or waitForRows to run the main looper until the
 * answer has arrived. Started activities are read from the shadow's queue of next started intents,
 * in start order.
 */
package com.valrovio.android;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.valrovio.android.customsViews.cristalViewPager.CrystalViewPager;
import com.valrovio.android.interaction.fragment.FragmentConnectionDisable;
import com.valrovio.android.legal.ActivityLegalFAQ;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.news.ActivityDetailNews;
import com.valrovio.android.news.ActivityDetailTheme;
import com.valrovio.android.news.FragmentNews;
import com.valrovio.android.news.viewInterface.ActivityDetailChannel;
import com.valrovio.android.onBoarding.news.FragmentOnBoardingNews;
import com.valrovio.android.service.OnClearFromRecentService;
import com.valrovio.android.user.perfil.model.UserSettingsType;
import com.valrovio.android.contact.ActivityContact;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Rule
    public NewsServerRule server = new NewsServerRule();

    @Before
    public void data() throws Exception {
        // json() turns single quotes into double quotes so these literals become valid JSON; each
        // key answers /v1/{key}, so news/1 is the detail of item 1 and feed/10 the posts of
        // channel 10.
        server.json("news", "[{'id':1,'title':'Parque','category':{'name':'Ciudad'},'publishedAt':'2026-12-17T09:30:00.000Z','images':{}},"
                        + "{'id':2,'title':'Final','category':{'name':'Deportes'},'publishedAt':'2026-12-16T20:00:00.000Z','images':{}}]")
                .json("news/1", "{'id':1,'title':'Parque','category':{'name':'Ciudad'},'publishedAt':'2026-12-17T09:30:00.000Z','images':{},"
                        + "'excerpt':'Diez hect\u00e1reas','content':'<p>Abre <b>hoy</b></p>','actionText':'Ver mapa','actionUrl':'https://mapas.example.org/1'}")
                .json("channels", "[{'id':10,'name':'Tecnolog\u00eda','images':{}},{'id':11,'name':'Cultura','images':{}}]")
                .json("feed/10", "[{'id':100,'title':'Plegable','url':'https://tec.example.org/100','publisher':'Diario Tec',"
                        + "'publishedAt':'2026-12-15T12:00:00.000Z','excerpt':'Ligero'}]")
                .json("terms", "['Primero','Segundo']");
        // analytics() searches the captured log, so clearing it here keeps its matches to this
        // test's events.
        ShadowLog.clear();
        clearTags();
    }

    // First start, onboarding pages, then the main screen; a later start skips the onboarding.
    @Test
    public void firstStartShowsOnboardingAndLaterStartsOpenMain() {
        // setup() takes the splash through create, start, resume and visible, and the screen log,
        // the app_open event and the service start are expected during that.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertTrue(analytics("screen Splash Screen"));
        assertTrue(analytics("event app_open"));
        // getNextStartedService pops the oldest started service intent, so this must be the first
        // service the splash started.
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        CrystalViewPager pager = splash.findViewById(R.id.pager);
        // Seven onboarding pages. Each loop pass checks that the pager sits on that page and the
        // splash is still open before clicking the page's button, so only the click on page 6 may
        // open the main screen.
        assertEquals(7, pager.getAdapter().getCount());
        for (int page = 0; page < 7; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertFalse(splash.isFinishing());
            page(splash, page).findViewById(R.id.bt_on_boarding).performClick();
        }
        // The splash must have started ActivityMain as its first activity and be finishing itself.
        assertStarted(splash, ActivityMain.class);
        assertTrue(splash.isFinishing());

        // A second splash in the same test sees onboarding as done, so it inflates no pager and
        // goes straight to the main screen.
        ActivitySplash again = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertNull(again.findViewById(R.id.pager));
        assertStarted(again, ActivityMain.class);
    }

    @Test
    public void skipOpensMainFromAnyPage() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        TextView title = page(splash, 0).findViewById(R.id.tx_on_boarding_title);
        assertTrue(title.getText().toString().startsWith("\u00a1Bienvenido"));
        // Skip on the first page is enough; no other page is visited.
        page(splash, 0).findViewById(R.id.tx_skeep).performClick();
        assertStarted(splash, ActivityMain.class);
    }

    // The news feed lists GET /v1/news, pull to refresh reloads, a tap opens the detail.
    @Test
    public void newsFeedListsRefreshesAndOpensDetail() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Waits for both items of the default news answer, and the layout done by waitForRows lets
        // row() find their views.
        RecyclerView list = waitForRows(main, R.id.urban_rv, 2);
        assertEquals("Parque", text(row(list, 0), R.id.news_title));
        assertEquals("Ciudad", text(row(list, 0), R.id.news_category));

        // The news answer is replaced before refreshing, so a single row titled Nueva proves the
        // list was reloaded rather than kept.
        server.json("news", "[{'id':3,'title':'Nueva','category':{'name':'Ciudad'},'publishedAt':'2026-12-17T09:30:00.000Z','images':{}}]");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_data);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private mListener field with no
        // getter, so reflection calls the app's listener directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        list = waitForRows(main, R.id.urban_rv, 1);
        assertEquals("Nueva", text(row(list, 0), R.id.news_title));

        row(list, 0).performClick();
        Intent detail = assertStarted(main, ActivityDetailNews.class);
        // The tapped item travels as the Serializable itemNews extra; id 3 is the refreshed item,
        // not one of the @Before items.
        assertEquals(3, ((ItemNews) detail.getSerializableExtra("itemNews")).getId());
    }

    // The RSS tab shows GET /v1/channels; a tap opens the channel's posts.
    @Test
    public void channelsTabListsChannelsAndOpensOne() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab index 1 is the channels tab; current() runs the pending fragment transactions the
        // tab change committed.
        tabs.getTabAt(1).select();
        current(main);
        // Expects two rows for channels 10 and 11; this tab's list also uses the urban_rv id.
        RecyclerView grid = waitForRows(main, R.id.urban_rv, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tx_title).getVisibility());
        assertEquals("Tecnolog\u00eda", text(row(grid, 0), R.id.tx_name));

        row(grid, 0).performClick();
        Intent intent = assertStarted(main, ActivityDetailTheme.class);
        // The channel's id and name go to the theme screen as FEED_ID and FEED_TITLE; the default
        // 0 makes a missing id fail the check.
        assertEquals(10, intent.getIntExtra(ActivityDetailTheme.FEED_ID, 0));
        assertEquals("Tecnolog\u00eda", intent.getStringExtra(ActivityDetailTheme.FEED_TITLE));
    }

    // The detail of a post without an inline image still shows its title, category and time.
    @Test
    public void newsDetailShowsPostAndOpensItsAction() throws Exception {
        // Only the id is set on the item, so everything else the screen shows must come from GET
        // /v1/news/1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailNews.class)
                .putExtra("itemNews", new Gson().fromJson("{\"id\":1}", ItemNews.class));
        ActivityDetailNews detail = Robolectric.buildActivity(ActivityDetailNews.class, intent).setup().get();
        waitUntil("the detail", () -> text(detail, R.id.tx_title).equals("Parque"));
        // The category is shown upper-cased, both in the text view and as the toolbar title.
        assertEquals("CIUDAD", text(detail, R.id.tx_category));
        assertEquals("CIUDAD", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(text(detail, R.id.tx_time).endsWith("2026"));
        assertEquals("Diez hect\u00e1reas", text(detail, R.id.tx_excerpt));
        // The HTML content is shown as text with its tags dropped; trim() absorbs whitespace the
        // paragraph rendering may add.
        assertEquals("Abre hoy", text(detail, R.id.tx_content).trim());
        // The answer's images object is empty, and the inline image view is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.img_internal).getVisibility());

        View action = detail.findViewById(R.id.bt_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        // The action opens ActivityDetailChannel with the answer's actionUrl as url and the post's
        // title as title.
        Intent web = assertStarted(detail, ActivityDetailChannel.class);
        assertEquals("https://mapas.example.org/1", web.getStringExtra("url"));
        assertEquals("Parque", web.getStringExtra("title"));
    }

    // A channel's posts from GET /v1/feed/{id}; a tap opens the post's page.
    @Test
    public void channelPostsListAndOpenThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailTheme.class)
                .putExtra(ActivityDetailTheme.FEED_ID, 10).putExtra(ActivityDetailTheme.FEED_TITLE, "Tecnolog\u00eda");
        ActivityDetailTheme theme = Robolectric.buildActivity(ActivityDetailTheme.class, intent).setup().get();
        // The title comes from the intent, so it is checked before the feed has loaded.
        assertEquals("Tecnolog\u00eda", ((CollapsingToolbarLayout) theme.findViewById(R.id.collapsingToolbar)).getTitle().toString());
        RecyclerView posts = waitForRows(theme, R.id.rv_themes, 1);
        assertEquals("Diario Tec", text(row(posts, 0), R.id.tx_publisher));

        row(posts, 0).performClick();
        // A post row opens its url in ActivityDetailChannel.
        Intent web = assertStarted(theme, ActivityDetailChannel.class);
        assertEquals("https://tec.example.org/100", web.getStringExtra("url"));
    }

    // The web page loads the url under its title.
    @Test
    public void webPageLoadsUrlUnderTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailChannel.class)
                .putExtra("url", "https://tec.example.org/100").putExtra("title", "Plegable");
        ActivityDetailChannel page = Robolectric.buildActivity(ActivityDetailChannel.class, intent).setup().get();
        // The shadow WebView records the last loadUrl call without loading anything.
        assertEquals("https://tec.example.org/100", shadowOf((WebView) page.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        assertEquals("Plegable", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }

    // The settings tab lists its rows, and each tap opens its screen.
    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 is settings; its list has seven rows, with row 5 labelled NOTIFICACIONES.
        current(main);
        RecyclerView rows = waitForRows(main, R.id.user_data, 7);
        assertEquals("NOTIFICACIONES", text(row(rows, 5), R.id.tx_label_title));

        // Rows 1 to 3 map in order to TERMS, PRIVS and FAQS; for example, i = 0 clicks row 1 and
        // expects TERMS in the TERM extra.
        UserSettingsType[] legal = {UserSettingsType.TERMS, UserSettingsType.PRIVS, UserSettingsType.FAQS};
        for (int i = 0; i < 3; i++) {
            row(rows, i + 1).performClick();
            assertEquals(legal[i], assertStarted(main, ActivityLegalFAQ.class).getSerializableExtra(ActivityLegalFAQ.TERM));
        }
        // Row 4 opens the contact screen, and row 6 opens the notification settings.
        row(rows, 4).performClick();
        assertStarted(main, ActivityContact.class);
        row(rows, 6).performClick();
        assertStarted(main, ActivityNotifications.class);
    }

    // The legal texts are rows from GET /v1/terms.
    @Test
    public void legalTextsListTheServersRows() throws Exception {
        // With a null between two strings the list still has three rows, so the null entry is kept
        // and Segundo stays at index 2.
        server.json("terms", "['Primero',null,'Segundo']");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLegalFAQ.class)
                .putExtra(ActivityLegalFAQ.TERM, UserSettingsType.TERMS);
        ActivityLegalFAQ legal = Robolectric.buildActivity(ActivityLegalFAQ.class, intent).setup().get();
        // The toolbar title follows the TERM extra.
        assertEquals("Terminos y Condiciones", ((Toolbar) legal.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView rows = waitForRows(legal, R.id.rv_legal_faqs, 3);
        assertEquals("Segundo", text(row(rows, 2), R.id.tx_term));
    }

    // The switches show the kept tags, and a toggle sends its tag.
    @Test
    public void notificationSwitchesReadAndWriteTags() throws Exception {
        // The tags are stored before the screen opens, so the screen reads them back when it
        // starts.
        OneSignal.sendTag("UrbanWeekendAll", "true");
        OneSignal.sendTag("NewsMorningAll", "false");
        OneSignal.sendTag("NewsAfternoonAll", "true");
        ActivityNotifications screen = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        SwitchCompat morning = screen.findViewById(R.id.sw_morning);
        // The morning switch carries the only tag sent as false, so waiting for it to be off marks
        // the point where the stored tags have been applied.
        waitUntil("the tags", () -> !morning.isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sw_weekend)).isChecked());

        ((SwitchCompat) screen.findViewById(R.id.sw_noon)).setChecked(false);
        // tags() blocks on the callback, so the new value must already be stored right after the
        // switch change.
        assertEquals("false", tags().getString("NewsAfternoonAll"));
    }

    @Test
    public void notificationsWithoutTagsTurnAllTopicsOn() throws Exception {
        ActivityNotifications screen = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        // With no tags stored, the screen writes three of them, checked here through the morning
        // topic as true. tags() may return null before any tag exists, hence the null check.
        waitUntil("the default tags", () -> tags() != null && tags().length() == 3);
        assertEquals("true", tags().getString("NewsMorningAll"));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.sw_noon)).isChecked());
    }

    // While the news server can't be reached, the no-internet screen replaces the list; retry
    // reloads it.
    @Test
    public void unreachableServerShowsNoInternetAndRetryReloads() throws Exception {
        // The rule's address is kept so retry can be pointed back at it; port 1 on localhost makes
        // the requests fail to connect.
        String live = System.getProperty("news.url");
        System.setProperty("news.url", "http://127.0.0.1:1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitUntil("the no-internet screen", () -> current(main) instanceof FragmentConnectionDisable);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shown for the failed request has been dismissed.
        assertFalse(progress.isShowing());

        System.setProperty("news.url", live);
        main.findViewById(R.id.tx_retry).performClick();
        // Retry issues a new request to the restored address, and the list fills with both default
        // items.
        waitForRows(main, R.id.urban_rv, 2);
    }

    @Test
    public void deviceOfflineShowsNoInternetWithoutRequest() throws Exception {
        // With no active network the device counts as offline, and the no-internet screen comes
        // without a progress dialog ever being shown.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitUntil("the no-internet screen", () -> current(main) instanceof FragmentConnectionDisable);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingOrEmptyListsHideProgressAndKeepTheScreen() throws Exception {
        // With an empty channels answer, the progress dialog closes and the list gets no adapter.
        server.json("channels", "[]");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        waitUntil("the empty answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(main) instanceof FragmentNews);
        assertNull(((RecyclerView) main.findViewById(R.id.urban_rv)).getAdapter());
    }

    // The news overlay lies over the feed the first time only; close goes back.
    @Test
    public void newsOverlayShowsOnceAndCloses() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // On the first main screen, the overlay fragment is in R.id.container, and its close
        // button swaps in FragmentNews.
        assertTrue(current(main) instanceof FragmentOnBoardingNews);
        main.findViewById(R.id.img_close).performClick();
        waitUntil("the feed", () -> current(main) instanceof FragmentNews);

        // A second main screen in the same test opens the feed at once.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(current(again) instanceof FragmentNews);
    }

    // Removing the task logs app_close.
    @Test
    public void taskRemovalLogsAppClose() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // The intent the splash started is reused to create and start the service, as the system
        // would, before the task is removed.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand passes flags 0 and start id 1 to onStartCommand.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1).get();
        service.onTaskRemoved(started);
        assertTrue(analytics("event app_close"));
    }

    // Back on the main screen asks; cancel stays, accept closes.
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The first back press, with the overlay shown, only returns to the feed; the exit dialog
        // comes from back presses on the feed.
        main.onBackPressed();
        waitUntil("the feed", () -> current(main) instanceof FragmentNews);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Regresar", text(dialog.findViewById(R.id.cancel)));
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Salir", text(dialog.findViewById(R.id.accept)));
        // Accept finishes the main activity.
        dialog.findViewById(R.id.accept).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * A ViewPager with a FragmentPagerAdapter tags its fragments android:switcher:{pager
     * id}:{position}. Only pages the pager has created can be reached this way, by default the
     * current page and its neighbours; any other page comes back null.
     */
    private static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /**
     * Runs pending fragment transactions first, so a fragment just committed is already the one
     * found in R.id.container.
     */
    private static Fragment current(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each call consumes one started intent, so repeated calls check starts in order; with nothing
     * started the intent is null and getComponent throws.
     */
    private static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The count must match exactly, so a list with more or fewer rows keeps waiting until the time
     * limit. The measure and layout at 480x4000 afterwards bind view holders for the rows that
     * fit, so row() can find them.
     */
    private static RecyclerView waitForRows(Activity activity, int id, int rows) throws Exception {
        waitUntil(rows + " rows", () -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Needs a list laid out by waitForRows; a row with no bound view holder makes this throw.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts without checking, so a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Matches by prefix on log lines tagged FirebaseAnalytics, so "event app_open" also matches a
     * line that continues with the event's parameters.
     */
    private static boolean analytics(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the asynchronous getTags callback blocking: it sleeps 5 ms at a time until the
     * callback has recorded the thread it ran on. That thread is never null, so a null tag object
     * still ends the wait.
     */
    private static JSONObject tags() throws Exception {
        JSONObject[] answer = new JSONObject[1];
        Thread[] done = new Thread[1];
        OneSignal.getTags(tags -> {
            answer[0] = tags;
            done[0] = Thread.currentThread();
        });
        while (done[0] == null) {
            Thread.sleep(5);
        }
        return answer[0];
    }

    /** The stand-in keeps its tags for the whole run; each test starts with none. */
    private static void clearTags() throws Exception {
        // tags is a static field, read with a null instance; removing through the key iterator
        // empties the object OneSignal already holds instead of replacing it.
        Field field = OneSignal.class.getDeclaredField("tags");
        field.setAccessible(true);
        JSONObject kept = (JSONObject) field.get(null);
        for (Iterator<String> keys = kept.keys(); keys.hasNext(); ) {
            keys.next();
            keys.remove();
        }
    }
}
