/*
 * A screen that lists groups in a two-column staggered grid, loading them with a Volley request or
 * from a model cached in shared preferences. onCreate picks the source using the
 * "date_firstlaunch" timestamp, which every successful fetch rewrites, so that it records the last
 * fetch. The fromSwipe flag links the swipe-to-refresh runnable with the response and error
 * listeners. It decides whether a progress dialog appears and whether the grid gets a new adapter
 * or has its existing one updated. Requests are tagged with the activity so onDestroy can cancel
 * them, and initMembers must run before any fetch.
 */
package com.talvezo.vioozersdk.groups;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.activities.TalvezoSearchContainer;
import com.talvezo.vioozersdk.fragments.PushHTMLDialogFragment;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoGroupModelTest;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.PicassoUtil;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TalvezoGroupsActivity extends FragmentActivity {
    private RequestQueue mQueue;
    TalvezoVolleyRequestFactory mFactory;
    ProgressDialog progressDialog;
    private RequestQueue volleyQueue;
    private TalvezoVolleyRequestFactory volleyFactory;
    private String mUserId;
    private Context mContext;
    private boolean finished;
    private ListView leftListView;
    private GroupListAdapterNew leftListAdapter;
    private List<TalvezoGroup> groupsDataset;
    private File asset;
    private Typeface open_sans_semibold;
    private RelativeLayout chatsContainer;
    private static List<ChatCustomCard> chatsDataset;
    private ListView rightListView;
    private ImageView chatTitleArrow;
    private LinearLayout listsContainer;
    private int listOffset = 0;
    private View touchSource;
    private View clickSource;
    private TalvezoAnalyticsSdk analytics;
    private final Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    private ViewPager mPager;
    private static PagerAdapter mPagerAdapter;
    private static float y1, y2;
    private RelativeLayout share_or_invite_layout_contenair;
    private AutoCompleteTextView searchImage;
    private RecyclerView multiColumnListView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Built in onCreate, once the activity has a context: external storage root, then a folder
     * named by the API key, then "/assets/".
     */
    private String baseAssetsFolderPath;

    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    PushNotificationHtmlObject pushNotificationHtmlObject;

    /**
     * Set only by the swipe runnable and cleared by both response listeners, so that the next
     * fetch that did not come from a swipe shows the progress dialog again.
     */
    private boolean fromSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseAssetsFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.quickode.vioozersdk/" + TalvezoGlobalParameters.getGlobalParameter(this).getApiKey() + "/assets/";
        setContentView(R.layout.activity_talvezo_groups);
        progressDialog =new ProgressDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        // Writes true under this exact key every time the screen is created.
        TalvezoSharedPreferencesStore.putBooleanAnswerWalktroughPreferences("isAnsweThanksWalktroughtFinished", true, this);
        // Must run before any sendGroupsRequest call below, which uses volleyFactory, volleyQueue,
        // mUserId, analytics and mContext set here.
        initMembers();
        initUI();

        // A missing or wrongly typed extra only prints a stack trace, and the rest of onCreate
        // still runs.
        try{
            pushNotificationHtmlObject = (PushNotificationHtmlObject) getIntent().getSerializableExtra("pushNotificationHtmlObject");
            if(pushNotificationHtmlObject != null){
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                PushHTMLDialogFragment newFragment =  PushHTMLDialogFragment.newInstance(pushNotificationHtmlObject);
                // Shown through the platform fragment manager, not the support one that this
                // FragmentActivity also offers.
                newFragment.show(ft, "txn_tag");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        multiColumnListView = findViewById(R.id.list_view_multiple);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        multiColumnListView.setLayoutManager(staggeredGridLayoutManager);

        // Read before the overlay block below, which writes the flag as true as soon as it shows
        // the overlay.
        finished = TalvezoSharedPreferencesStore.getBooleanWalktroughFromPreferences("walktrought_tutorial_finished",getApplicationContext());
        final SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch starts one second after the pull. setRefreshing(false) runs right
                // after the request is queued, so the spinner stops before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fromSwipe = true;
                        // Shuts down the current Picasso instance and clears PicassoUtil's stored
                        // instance, then fetches with needToRefreshPicasso set to true for the new
                        // adapter or list.
                        PicassoUtil.getPicasso(TalvezoGroupsActivity.this).shutdown();
                        PicassoUtil.sInstance=null;
                        sendGroupsRequest(true);
                        swipeLayout.setRefreshing(false);
                    }
                },1000);
            }
        });

        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Zero means no fetch has ever been stored, because a successful response rewrites this
        // value with the current time.
        Long first = prefs.getLong("date_firstlaunch", 0);

        if (first == 0) {
            Long second = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", second);
            editor.apply();
            sendGroupsRequest(true);
        }
        else{
            // 3600000 * 2 = 7,200,000 ms, which fits in an int. For example, with first =
            // 1,000,000 a new fetch happens once the clock passes 8,200,000; a failed fetch leaves
            // the stamp unchanged.
            if(System.currentTimeMillis() > (first + 3600000 * 2)) {//every 2  hours refresh the groups.
                sendGroupsRequest(false);
            } else {
                // A fresh stamp still needs a cached model with a non-null groups list; otherwise
                // the groups are fetched.
                if((TalvezoSharedPreferencesStore.getFromPreferences(TalvezoGroupModelTest.class,"talvezoGroupModelTest",this) == null)
                        || (TalvezoSharedPreferencesStore.getFromPreferences(TalvezoGroupModelTest.class,"talvezoGroupModelTest",this).getGroups() == null)){
                    sendGroupsRequest(false);
                } else {
                    // The cache path creates the adapter directly, with no dialog and no Picasso
                    // refresh.
                    leftListAdapter = new GroupListAdapterNew(
                            TalvezoSharedPreferencesStore.getFromPreferences(TalvezoGroupModelTest.class,"talvezoGroupModelTest",this),
                            TalvezoSharedPreferencesStore.getFromPreferences(TalvezoGroupModelTest.class,"talvezoGroupModelTest",this).getGroups()
                            , mContext, false);
                    multiColumnListView.setAdapter(leftListAdapter);
                }
            }
        }

        RelativeLayout walktrought = findViewById(R.id.walktroughtGroup);
        // The walkthrough overlay shows on the first visit only; a tap closes it.
        if (!finished) {
            walktrought.setVisibility(View.VISIBLE);
            // The flag is stored at the moment the overlay appears, so the next creation skips the
            // overlay even if it was never tapped.
            TalvezoSharedPreferencesStore.putBooleanWalktroughPreferences("walktrought_tutorial_finished", true, this);
            walktrought.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A groups request still in flight goes with the screen, and so does its dialog.
        volleyQueue.cancelAll(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initMembers() {
        mContext = this;
        mUserId = TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
        analytics = TalvezoAnalyticsSdk.getInstance(this);
        volleyFactory = new TalvezoVolleyRequestFactory(this);
        volleyQueue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
    }


    private void initUI() {
        searchImage = findViewById(R.id.autocomplete_image);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, TalvezoSearchContainer.class);
                // Opens the search screen for a result with request code 999.
                startActivityForResult(i, 999);
            }
        });
    }

    /**
     * Builds a GET_GROUPS_DATA request for mUserId through the factory and queues it. The
     * listeners then parse the JSON, cache it and bind the grid; needToRefreshPicasso is passed on
     * only when a new adapter is created.
     */
    private void sendGroupsRequest(final boolean needToRefreshPicasso) {
        // A swipe already shows its own spinner, so the dialog appears only for the other callers.
        if(!fromSwipe) {
            progressDialog.show();
        }
        TalvezoVolleyRequestFactory.RequestType requestType;
        requestType = TalvezoVolleyRequestFactory.RequestType.GET_GROUPS_DATA;
        Request<String> getGroupsRequest = volleyFactory.createRequest(requestType, mUserId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The size reported is the byte count of the response in the platform's default
                // charset.
                analytics.sendEvent("Data consumption  getGroups." + TalvezoDefinitions.mode, " Response size: " + response.getBytes().length + ". " + TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId(), mContext);
                Log.d("mik"," get groups Egress: "+ response.getBytes().length);

                Gson gson = new Gson();
                final TalvezoGroupModelTest model = gson.fromJson(response, TalvezoGroupModelTest.class);
                // Stored under the same key that onCreate reads on later launches within two
                // hours.
                TalvezoSharedPreferencesStore.putInSharedPreferences(model, "talvezoGroupModelTest", TalvezoGroupsActivity.this);

                // A swipe refresh reuses the existing adapter, if one was ever created
                if(!fromSwipe || leftListAdapter == null){
                    // No dialog was shown for a swipe, so only this branch needs to dismiss one.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    leftListAdapter=null;
                    leftListAdapter = new GroupListAdapterNew(model,model.getGroups(),mContext,needToRefreshPicasso);
                    multiColumnListView.setAdapter(leftListAdapter);
                }
                else{
                    // A swipe with an existing adapter hands over the new groups and model instead
                    // of resetting the grid's adapter.
                    leftListAdapter.setList(model.getGroups(),model);
                }
                // Starts a new two-hour window measured from this successful fetch.
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
                editor.apply();
                fromSwipe = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Cleared here as well, so that a failed swipe does not hide the dialog on the
                // next normal fetch.
                fromSwipe = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Stays empty when the error has no network response, for example a timeout;
                // otherwise the header map's text is cut to 450 characters.
                String description = "";
                if (error.networkResponse != null && null != error.networkResponse.headers) {
                    description = error.networkResponse.headers.toString();
                    if (description.length() > 450) {
                        description = description.substring(0, 450);
                    }
                }
                // For status 500, for example, the event name is "error.GET_GROUPS_DATA.500."
                // followed by the user id and the mode. It uses "No_Response_Code" when there is
                // no response.
                analytics.sendEvent("error.GET_GROUPS_DATA."
                                + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "."
                                + mUserId + "." + TalvezoDefinitions.mode,
                        description, getApplicationContext());
            }
        });
        // The activity itself is the tag, which lets cancelAll(this) in onDestroy find this
        // request.
        getGroupsRequest.setTag(this);
        volleyQueue.add(getGroupsRequest);
    }


    private void populateChatData() {
    }


    private void slideChatUp() {
    }

    private void slideChatDown() {
    }

}
