/*
 * Loads a question and one of its answers from the server and shows the answer as a card pinned
 * over a map at the question's location, with thank buttons, share toggles, a resend button and an
 * optional ride-booking panel. onCreate reads the entry point and starts a chain of Volley
 * requests. On the thanks path a thank record supplies the ids; the question response then
 * requests the answer, and the answer response builds the screen through initUI. The fields mtfan,
 * share, thanks, toSendThanks and check_uber carry the user's choices from click handlers to the
 * OK, resend and lifecycle handlers that act on them. A progress dialog covers the loading and is
 * removed when the UI is built or the question request fails.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.custom_views.TalvezoProgressWheel;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoAnswer;
import com.talvezo.vioozersdk.models.TalvezoQuestion;
import com.talvezo.vioozersdk.models.TalvezoThank;
import com.talvezo.vioozersdk.models.TalvezoUberData;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoMapsUtils;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoSharedTools;
import com.talvezo.vioozersdk.util.TalvezoSuccessType;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.Properties;

/**
 * Shows one answer to a question over a map of the question's location. From here the user can
 * thank, share, resend the question, report the answer or open Uber. The "from" extra picks the
 * entry point: push and feed carry "question_id" and "talvezo_answer", and thanks carries
 * "thank_id". This class is itself the listener for the question request, and the answer is
 * fetched only after the question arrives.
 */
public class TalvezoAnswerReceived extends FragmentActivity implements Response.Listener<String>, Response.ErrorListener {


    /**
     * Tag shared by the loading requests so that onDestroy can cancel them in one call.
     */
    private static final String V_TAG = "volley_tag";


    /**
     * Thank levels the user can pick. sendThanks sends the constant's own name as the awesomeness
     * value, so renaming a constant changes what the server receives. none means that no level has
     * been picked.
     */
    private enum thanksOptions {
        thanks, genius, fantastic, none
    }

    /**
     * Share toggles, flipped by the share icons on the screen and in the thanks dialog. Flipping
     * them acts on nothing. They are read later by the OK and resend handlers, which pass them to
     * TalvezoSharedTools.share, and by onResume and onBackPressed, which may open the ride app
     * when either one is set.
     */
    private Boolean mtfan = false, share = false;
    /**
     * Builds the requests of this screen. It is created in onCreate before the first request, and
     * the resend handler builds its own.
     */
    private TalvezoVolleyRequestFactory mFactory;
    private RequestQueue mQueue;
    /**
     * Filled by the question response and null until then. initUI, initUber and the resend copy
     * all read it.
     */
    private TalvezoQuestion mTalvezoQuestion;
    /**
     * Filled by the answer response. The report menu, the OK handler and sendThanks read its id,
     * so they rely on the answer having loaded.
     */
    private TalvezoAnswer mTalvezoAnswer;
    /**
     * mAnswerId comes from an intent extra or, on the thanks path, from the thank record, and it
     * must be set before the question response calls askForAnswer. mUserId is read once in
     * onCreate and goes into request parameters and error event names.
     */
    private String mAnswerId, mQuestionId, mUserId;
    private GoogleMap mMap;
    private ImageView img;
    private TalvezoProgressWheel progressBar_img_load;
    private ScrollView ScrollView_warper_text;
    private RelativeLayout relative_layout_camera_picture;
    private TextView textView_talvezo_sdk_answer;
    /**
     * Answer card inflated by initMap. The answer text, picture, progress wheel and thank buttons
     * are all looked up inside it, so it must exist before initUI reads them.
     */
    private View view;
    private LayoutInflater inflate;
    /**
     * The chosen thank level. It starts as none and is changed only by the three thank buttons.
     */
    private thanksOptions thanks;
    /**
     * Set by initThanks when no level was preset. sendThanks posts only when this is true and a
     * level has been picked.
     */
    private boolean toSendThanks;
    /**
     * Entry point taken from the intent. It decides which extras are read and whether the
     * thanks-dialog flow runs.
     */
    private TalvezoCommonConsts.FROM_WHERE from;
    private ImageView report;
    /**
     * True from onCreate or onResume until onPause. displayProgressDialog shows nothing while this
     * is false.
     */
    private boolean isFront;
    private RelativeLayout answerReceive_container;

    /**
     * Thanks dialog built in initDialogSetting. The thank counter response looks up its views and
     * shows it.
     */
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private TalvezoAnalyticsSdk analytics;
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.app.vioozerapp";


    /*UBER*/
    private ImageView check_uber, UBER;
    private RelativeLayout uber_warper;
    private TextView textView_how_price, Go_there_with;
    /**
     * Deep link built by initUber in both of its request outcomes. startUberApp does nothing while
     * this is null or empty.
     */
    private String uberUri;

    /**
     * Sets up the static part of the screen, then shows the spinner and starts the request chain
     * for the entry point. The answer card, map overlay and thank buttons wait for the answer
     * response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("alex", "TalvezoAnswerReceived");
        TalvezoLog.setContext(getApplicationContext());
        analytics = TalvezoAnalyticsSdk.getInstance(getApplicationContext());
        TalvezoMapsUtils.ensureGooglePlayUpdate(this);
        // Every findViewById below returns a view from this layout, so the layout must be set
        // first.
        setContentView(R.layout.layout_answer_received);

        // Looked up early because showPopUpToRate, called just below, posts its popup on this
        // view.
        uber_warper = findViewById(R.id.uber_warper);
        mUserId = TalvezoGlobalParameters.getGlobalParameter(this).getUserId();

        // The rate popup needs both the intent flag and the global switch
        // TalvezoDefinitions.toShowRateUs.
        if (getIntent().getBooleanExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", false)) {
            if (TalvezoDefinitions.toShowRateUs) {
                showPopUpToRate();
            }
        }

        ImageView fb = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook);
        ImageView twitter = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter);
        /*INIT REPORT*/
        report = findViewById(R.id.report_answer_recevied);
        // The report icon opens the options menu. Its one handled item posts a report in
        // onOptionsItemSelected.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });
        initShareFunctoinality(fb, twitter);

        answerReceive_container = findViewById(R.id.answerReceive_container);

        RelativeLayout talvezoRightsContainer = findViewById(R.id.talvezo_sdk_powered_by_talvezo_layout);
        // A stored false for toShowTalvezoRights hides the powered-by strip. Otherwise the strip
        // stays as laid out.
        if (!TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowTalvezoRights, this)) {
            talvezoRightsContainer.setVisibility(View.GONE);
        }


        // Reset before any request, so initThanks and sendThanks start from no choice.
        thanks = thanksOptions.none;
        mFactory = new TalvezoVolleyRequestFactory(this);
        // App-wide queue from the singleton, so the tag-based cancel in onDestroy affects it as well.
        mQueue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        Intent intent = getIntent();
        toSendThanks = false;


        // The switch below depends on this extra. The push and feed cases share one branch, which
        // reads both ids from the extras.
        from = ((TalvezoCommonConsts.FROM_WHERE) intent.getSerializableExtra("from"));
        String pushThatLunch = intent.getStringExtra("PUSH_ID_THAT_LUNCH");
        if (!TextUtils.isEmpty(pushThatLunch)) {
            // remember the push that launched this screen so it is not notified again
            TalvezoLog.e("talvezo", "re notify push AnswerReceived id = " + pushThatLunch);
            TalvezoSharedPreferencesStore.putInSharedPreferences(true, pushThatLunch, this);
        }


        isFront = true;
        // The spinner covers the loading. initUI, the question error handler or initDialogSetting
        // dismisses it.
        displayProgressDialog();
        switch (from) {
            case push:
            case feed:

                mQuestionId = intent.getExtras().getString("question_id");
                mAnswerId = intent.getExtras().getString("talvezo_answer");
                TalvezoLog.e("talvezo", "mAnswerId = " + mAnswerId);
                // Only the question is requested here. Its response in onResponse chains the
                // answer request using mAnswerId, which is why mAnswerId is read from the extras
                // first.
                askForQuestion(mQuestionId);
                break;
            case thanks:
                // mark this as read
                String dataId = intent.getExtras().getString("thank_id");

                // On the thanks path the thank record supplies the answer and question ids, so
                // both of those requests wait for it. markAsRead is sent at once with the thank
                // id, alongside the fetch.
                askForThanks(dataId);
                markAsRead(dataId);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the ride panel and prepares a deep link from the device's last known location to the
     * question's location. The server request only supplies the price text; the link is built from
     * local data in both outcomes.
     */
    private void initUber(TalvezoQuestion talvezoQuestion, TalvezoAnswer talvezoAnswer) {
        // Without a known location there is no pickup to offer a ride from.
        if (TalvezoUtils.getLastLocation(this) == null) return;
        uber_warper = findViewById(R.id.uber_warper);

        uber_warper.setVisibility(View.VISIBLE);
        check_uber = findViewById(R.id.ImageView_check_uber);

        textView_how_price = findViewById(R.id.textView_uber_detailes);
        Go_there_with = findViewById(R.id.Go_there_with);
        UBER = findViewById(R.id.UBER);

        /*INIT CHECKED/UNCHECKED*/
        check_uber.setSelected(false);
        // One listener is shared by the checkbox, both labels and the whole panel, so a tap
        // anywhere on the panel toggles the choice. It reads the old selected state first.
        // Unselected changes the panel to the highlight colour with white text; selected changes
        // it back to gray with black text.
        View.OnClickListener onUberClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!check_uber.isSelected()) {
                    TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Action Uber Checkbox Checked From Answer", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                    uber_warper.setBackgroundColor(getResources().getColor(R.color.talvezo_sdk_bg_powered_by_talvezo));
                    check_uber.setImageResource(R.drawable.uber_checkbox_on);
                    Go_there_with.setTextColor(Color.WHITE);
                    textView_how_price.setTextColor(Color.WHITE);
                } else {
                    TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Action Uber UnCheckbox Checked From Answer", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                    uber_warper.setBackgroundColor(getResources().getColor(R.color.talvezo_sdk_bg_powered_by_talvezo));
                    uber_warper.setBackgroundColor(getResources().getColor(R.color.talvezo_gray3));
                    check_uber.setImageResource(R.drawable.uber_checkbox_off);
                    Go_there_with.setTextColor(Color.BLACK);
                    textView_how_price.setTextColor(Color.BLACK);
                }
                // The flip comes last, after the colours have been set from the old state. The OK,
                // resend, onResume and onBackPressed handlers read isSelected to decide whether to
                // open the ride app.
                check_uber.setSelected(!check_uber.isSelected());
            }
        };
        /*ONCLICK*/
        check_uber.setOnClickListener(onUberClickedListener);
        Go_there_with.setOnClickListener(onUberClickedListener);
        UBER.setOnClickListener(onUberClickedListener);
        uber_warper.setOnClickListener(onUberClickedListener);

        // Read again for the two callbacks below. The early return at the top checked the same
        // call.
        TalvezoLocation location = TalvezoUtils.getLastLocation(this);
        String latitudeEnd = "" + talvezoQuestion.getLocation().getLatitude();
        String longitudeEnd = "" + talvezoQuestion.getLocation().getLongitude();

        // Example: user u1 and a question at 32.1, 34.8 give
        // userId=u1&destinationLatitude=32.1&destinationLongitude=34.8. The values are joined as
        // they are, without encoding.
        String params = "userId=" + mUserId + "&destinationLatitude=" + latitudeEnd + "&destinationLongitude=" + longitudeEnd;
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_UBER_DEEP_LINK, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        TalvezoLog.e("talvezo", "uber " + response);

                        // deep link that opens Uber with the pickup and drop-off already set
                        String latitude = location.getLatitude() + "";
                        String longitude = location.getLongitude() + "";
                        String adress = location.getAdress();

                        String latitudeEnd = "" + talvezoQuestion.getLocation().getLatitude();
                        String longitudeEnd = "" + talvezoQuestion.getLocation().getLongitude();
                        String nickname = talvezoQuestion.getSubtitle();
                        String clientId = TalvezoDefinitions.mode.equals("") ? TalvezoDefinitions.UBER_CLIENT_ID_PROD : TalvezoDefinitions.UBER_CLIENT_ID_STAGE;
                        // The address and subtitle go through Uri.encode because they are free
                        // text, and spaces or ampersands in them would break the query. The
                        // coordinates are plain numbers and are appended as they are.
                        uberUri = "uber://?client_id=" + clientId + "&action=setPickup&pickup[latitude]=" + latitude + "&pickup[longitude]=" + longitude + "&pickup[nickname]=" + Uri.encode(adress) + "&dropoff[latitude]=" + latitudeEnd + "&dropoff[longitude]=" + longitudeEnd + "&dropoff[nickname]=" + Uri.encode(nickname);

                        // The link is built before parsing, so uberUri is set even if Gson cannot
                        // map the body. Only the price text depends on the parsed data.
                        TalvezoUberData data = new Gson().fromJson(response, TalvezoUberData.class);
                        TalvezoLog.d("Uber string", data.toString());

                        textView_how_price.setText(data.getDisplayText());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TalvezoLog.e("talvezo", "error uber", error);
                String headers = "";
                if (error.networkResponse != null && error.networkResponse.headers != null) {

                    // Headers are cut to their first 450 characters for the event label. A
                    // 600-character header map sends characters 0 to 449, and a 200-character one
                    // is sent whole. Every error handler in this class uses the same rule.
                    headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                }
                // Event name example: a 404 for user u1 gives error.GET_UBER_DEEP_LINK.404.u1.
                // followed by the mode. With no network response, as with no connection or a
                // timeout, the code part is No_Response_Code.
                analytics.sendEvent("error.GET_UBER_DEEP_LINK." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                //build the uber link even without the server data
                String latitude = location.getLatitude() + "";
                String longitude = location.getLongitude() + "";
                String adress = location.getAdress();

                String latitudeEnd = "" + talvezoQuestion.getLocation().getLatitude();
                String longitudeEnd = "" + talvezoQuestion.getLocation().getLongitude();
                String nickname = talvezoQuestion.getSubtitle();

                String clientId = TalvezoDefinitions.mode.equals("") ? TalvezoDefinitions.UBER_CLIENT_ID_PROD : TalvezoDefinitions.UBER_CLIENT_ID_STAGE;
                // Same link as in the success branch, so the ride app can open with pickup and
                // drop-off set even when the price request fails.
                uberUri = "uber://?client_id=" + clientId + "&action=setPickup&pickup[latitude]=" + latitude + "&pickup[longitude]=" + longitude + "&pickup[nickname]=" + Uri.encode(adress) + "&dropoff[latitude]=" + latitudeEnd + "&dropoff[longitude]=" + longitudeEnd + "&dropoff[nickname]=" + Uri.encode(nickname);

            }
        });
        mQueue.add(request);
    }

    /**
     * Every branch makes the panel visible, and they differ only in the text. An ETA, with or
     * without an estimate, goes to setTimeEstimate. An estimate alone is written into the price
     * view. With neither, the text stays as it is.
     */
    private void checkUberStatus(TalvezoUberData data) {
        if (data != null)
            TalvezoLog.e("talvezo", "uber " + data.getRequestId());
        if (data.getEta_to_origin_seconds() != null && data.getEstimate() == null) {
            uber_warper.setVisibility(View.VISIBLE);
            setTimeEstimate(data);
        } else if (data.getEta_to_origin_seconds() == null && data.getEstimate() != null) {
            uber_warper.setVisibility(View.VISIBLE);
            textView_how_price.setText(data.getEstimate());
        } else if (data.getEta_to_origin_seconds() == null && data.getEstimate() == null) {
            uber_warper.setVisibility(View.VISIBLE);
        } else {
            uber_warper.setVisibility(View.VISIBLE);
            setTimeEstimate(data);
        }
    }

    /**
     * Opens the deep link in the ride app if its package is installed, otherwise that app's store
     * page, and closes this screen in both cases. The analytics event is sent even when no link
     * has been built, and in that case nothing else happens.
     */
    private void startUberApp() {
        TalvezoAnalyticsSdk.getInstance(this).sendEvent("Action Uber Opened From Talvezo Answer", mAnswerId, this);
        if (!TextUtils.isEmpty(uberUri)) {
            PackageManager pm = getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // sends control to the store branch.
                pm.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uberUri));
                startActivity(intent);
                finish();
            } catch (PackageManager.NameNotFoundException e) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ubercab"));
                startActivity(goToMarket);
                finish();
            }

        }
    }

    /**
     * Builds a full-screen popup that asks for a rating. The close icon and any touch on the popup
     * background dismiss it with the same event. The button opens the store page at
     * GOOGLE_PLAY_URL and leaves the popup open.
     */
    private void showPopUpToRate() {
        // dialog view object
        final PopupWindow pw = new PopupWindow(TalvezoAnswerReceived.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.custom_dialog_area_not_available, null); //inflate
        TextView textView_title = layout.findViewById(R.id.textView_title);
        TextView textView_invite_talvezo = layout.findViewById(R.id.textView_invite_talvezo);
        textView_title.setText("Hey, we're glad you liked the answer!\nWill you show some love and rate us?");
        textView_invite_talvezo.setText("Rate us");
        ImageView imageView_ = layout.findViewById(R.id.imageView_close);
        imageView_.setVisibility(View.VISIBLE);
        imageView_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Button Rate Us In Play Store Popup Close", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                pw.dismiss();
            }
        });

        RelativeLayout linearLayout_invite_friend_dialog_warper = (RelativeLayout) layout
                .findViewById(R.id.RelativeLayout_dialog_bg_warper);

        linearLayout_invite_friend_dialog_warper
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Button Rate Us In Play Store Popup Close", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                        pw.dismiss();
                        // Returning true consumes the touch, so it does not reach the views
                        // underneath.
                        return true;
                    }
                });


        textView_invite_talvezo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Button Rate Us In Play Store Popup", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL));
                TalvezoAnswerReceived.this.startActivity(intent);
            }
        });

        pw.setContentView(layout);//set view object
        pw.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);//set params
        pw.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        pw.setBackgroundDrawable(new BitmapDrawable()); //draw
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setAnimationStyle(R.style.AnimationPopup); //animate
        // Delayed 500 ms because this is called from onCreate: the anchor has no window token
        // until the view is attached, and showAtLocation fails before that.
        // Posted on and shown over a view of the screen: the popup's own view is not attached.
        uber_warper.postDelayed(new Runnable() {
            @Override
            public void run() {
                pw.showAtLocation(uber_warper, Gravity.CENTER, 0, 0);
            }
        }, 500);
    }


    /**
     * Shows the shared spinner only while the activity is in front. The dialog is created once,
     * made non-cancelable so back cannot remove it during loading, and reused on later calls. Any
     * exception from show is logged and dropped.
     */
    protected void displayProgressDialog() {
        try {
            if (isFront) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            TalvezoLog.e("talvezo", "error display dialog", e);
        }

    }

    /**
     * Also done while the activity is paused, so the screen is free when it returns.
     */
    protected void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing, and only while finish has not been
        // called.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * On return to the screen, if either share toggle is on and the ride checkbox is selected, the
     * ride app is opened. Both toggles are then cleared, so this happens once per set of toggles.
     */
    @Override
    protected void onResume() {
        isFront = true;
        super.onResume();

        if (mtfan || share) {
            if (check_uber != null) {
                if (check_uber.isSelected())
                    startUberApp();
            }
            mtfan = share = false;
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so responses that arrive while paused do not show the spinner.
        isFront = false;
        super.onPause();
    }

    /**
     * that happen if thanks activity
     *
     * @param thanksId
     */
    private void askForThanks(String thanksId) {


        // On success the thank is parsed and its answer id is stored before the question is
        // requested, because the question response needs that id. Then the dialog is prepared. A
        // body that cannot be parsed closes the screen.
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_THANKS, thanksId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final Gson gson = new Gson();
                try {
                    final TalvezoThank talvezoThank = gson.fromJson(response, TalvezoThank.class);
                    mAnswerId = talvezoThank.getAnswerId();
                    askForQuestion(talvezoThank.getmQuestionId());

                    initDialogSetting(talvezoThank);
                } catch (Exception e) {
                    TalvezoLog.e("talvezo", "unable to parse thank");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String headers = "";
                if (error.networkResponse != null && error.networkResponse.headers != null) {

                    headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                }
                analytics.sendEvent("error.GET_THANKS." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                TalvezoLog.e("talvezo", "error thank", error);
                // Only a missing connection gets a toast. Other errors are logged and sent as an
                // event.
                if (error instanceof NoConnectionError) {
                    TalvezoUtils.showNoInternetToastNoCondetion(TalvezoAnswerReceived.this);
                }
            }
        });

        request.setTag(V_TAG);
        mQueue.add(request);
    }

    /**
     * Prepares the thanks dialog but does not show it. The thank counter response fills in the
     * counter line, wires the share toggles and the close handlers, and then calls show. The OK
     * button is wired right away.
     */
    private void initDialogSetting(final TalvezoThank talvezoThank) {
        dismissProgressDialog();

        // The spinner is dismissed first. If the screen is already closing, no dialog is built.
        if (isFinishing()) {
            return;
        }

        dialog = new Dialog(TalvezoAnswerReceived.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_thanks_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner);


        TextView thank = dialog.findViewById(R.id.talvezo_sdk_main_thank);
        thank.setText(talvezoThank.getAwesomeness());

        TextView tvfreeText = dialog.findViewById(R.id.talvezo_sdk_thank_free_text);
        tvfreeText.setText(talvezoThank.getText());

        // stars by awesomeness level
        switch (talvezoThank.getAwesomenessID()) {
            // Awesomeness id 1 shows one star under the free text, 2 shows three stars and 3 shows
            // five stars. Any other id clears the compound drawables.
            case 1:
                tvfreeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.star_full);
                break;
            case 2:
                tvfreeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.three_star_full);
                break;
            case 3:
                tvfreeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.five_stars_full);
                break;
            default:
                tvfreeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

        }

        // get thank counting
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_THANK_COUNTER, TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Properties works here as a plain string map of the JSON object, and count and
                // text are read from it as strings.
                Properties parser = gson.fromJson(response, Properties.class);
                String count = parser.getProperty("count");
                String text = parser.getProperty("text");
                TextView thank_count = dialog.findViewById(R.id.talvezo_sdk_thank_counter);


                // The index is taken before the replace, which works because the text before the
                // placeholder does not move. Example: text "You got <COUNT> thanks" with count
                // "12" gives index 8 and the text "You got 12 thanks", and characters 8 to 10, the
                // "12", are coloured. The text has to contain the placeholder for the span to be
                // placed.
                int countColorStart = text.indexOf("<COUNT>");

                text = text.replace("<COUNT>", count);
                SpannableString span = new SpannableString(text);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.talvezo_sdk_question_location_vs)), countColorStart, countColorStart + count.length(), 0);
                thank_count.setText(span, TextView.BufferType.SPANNABLE);


                ImageView fb = dialog.findViewById(R.id.imageView_talvezo_sdk_layout_facebook);
                ImageView twitter = dialog.findViewById(R.id.imageView_talvezo_sdk_layout_twitter);
                // The same toggles as in initShareFunctoinality, but on the dialog's own icons.
                // Both write the shared mtfan and share fields, so a choice made on either surface
                // is the one OK passes on.
                if (TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowMtfan, TalvezoAnswerReceived.this)) {
                    fb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mtfan = !mtfan;
                            if (mtfan)
                                fb.setBackgroundResource(R.drawable.mtfan_on);
                            else
                                fb.setBackgroundResource(R.drawable.mtfan_off);

                        }
                    });
                } else {
                    fb.setVisibility(View.GONE);
                }
                twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share = !share;
                        if (share)
                            twitter.setBackgroundResource(R.drawable.share_on);
                        else
                            twitter.setBackgroundResource(R.drawable.share_off);

                    }
                });


                // Cancel and dismiss both call finish, so closing the dialog by any route also
                // closes this screen.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String headers = "";
                if (error.networkResponse != null && error.networkResponse.headers != null) {

                    headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                }
                analytics.sendEvent("error.GET_THANK_COUNTER." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                TalvezoLog.e("talvezo", "error initDialogSetting", error);
            }
        });
        request.setTag(V_TAG);
        mQueue.add(request);


        //init dialog
        Button ok = ((Button) dialog.findViewById(R.id.imageView_talvezo_sdk_OK));

        // Wired before the dialog is shown. The lookup works because the dialog's content view was
        // already set above.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the toggles as they are before the reset. dismiss also runs the dismiss
                // listener's finish once the counter response has attached it.
                TalvezoSharedTools.share(TalvezoAnswerReceived.this, talvezoThank.getThankId(), mtfan, share);
                dialog.dismiss();
                mtfan = share = false;

                TalvezoUtils.showSuccesToast(TalvezoAnswerReceived.this, TalvezoSuccessType.SUCCESS_GENERAL);

                finish();
            }


        });

    }

    /**
     * This activity is both the listener and the error listener, so the result arrives in the
     * onResponse and onErrorResponse methods of this class.
     */
    private void askForQuestion(String questionId) {
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_QUESTION, questionId, this, this);
        request.setTag(V_TAG);
        mQueue.add(request);
    }

    /**
     * The question has arrived: store it and chain the answer request. By now onCreate or the
     * thank response has set mAnswerId.
     */
    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        mTalvezoQuestion = gson.fromJson(response, TalvezoQuestion.class);
        askForAnswer(mAnswerId);
    }

    private void askForAnswer(String answerId) {
        // The answer response builds the UI and, when TalvezoDefinitions.toEnableUber is set, the
        // ride panel. Both read mTalvezoQuestion, which the chain guarantees has been loaded
        // first.
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_ANSWER, answerId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final Gson gson = new Gson();
                mTalvezoAnswer = gson.fromJson(response, TalvezoAnswer.class);
                // For push and feed entries the thank level is reset to none before initThanks
                // reads it.
                if (!TalvezoAnswerReceived.this.from.equals(TalvezoCommonConsts.FROM_WHERE.thanks))
                    thanks = thanksOptions.none;

                initUI();
                if (TalvezoDefinitions.toEnableUber)
                    initUber(mTalvezoQuestion, mTalvezoAnswer);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String headers = "";
                if (error.networkResponse != null && error.networkResponse.headers != null) {

                    headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                }
                analytics.sendEvent("error.GET_ANSWER." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                if (error instanceof NoConnectionError) {
                    TalvezoUtils.showNoInternetToastNoCondetion(TalvezoAnswerReceived.this);
                }
            }
        });

        request.setTag(V_TAG);
        mQueue.add(request);
    }

    /**
     * Loads the answer image into the small picture view with Picasso. The progress wheel spins
     * until the bitmap arrives.
     */
    private void setImageInCircle() {


        progressBar_img_load.spin();
        progressBar_img_load.setVisibility(View.VISIBLE);
        Target target = new Target() {


            @Override
            public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom loadedFrom) {

                img.setImageBitmap(b);

                progressBar_img_load.setVisibility(View.GONE);
                progressBar_img_load.stopSpinning();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        img.setTag(target); // keep a strong reference so the target is not garbage collected
        // uploadPicture calls this only after checking that the media URL is non-empty.
        Picasso.with(this).load(mTalvezoAnswer.getMedia().getmUrl()).into(target);


    }

    /**
     * When the answer has a non-empty media URL, shows the picture and makes a tap open it full
     * screen. Otherwise it hides the picture area and gives the text scroll view the full width.
     */
    private void uploadPicture() {
        if (mTalvezoAnswer != null && mTalvezoAnswer.getMedia() != null
                && mTalvezoAnswer.getMedia().getmUrl() != null
                && mTalvezoAnswer.getMedia().getmUrl().length() > 0) {

            ImageView img_main = (ImageView) this.view
                    .findViewById(R.id.imageView_talvezo_sdk_picture_full);
            img_main.setVisibility(View.VISIBLE);

            setImageInCircle();
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap loads the same URL again and shows a progress dialog until the bitmap
                    // is ready or fails.
                    Picasso.with(TalvezoAnswerReceived.this).load(mTalvezoAnswer.getMedia().getmUrl()).into(new Target() {

                        private ProgressDialog mProgressDialog;

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            mProgressDialog = new ProgressDialog(TalvezoAnswerReceived.this);
                            mProgressDialog.show();
                            img.setTag(this); // keep a strong reference so the target is not garbage collected
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap,
                                                   Picasso.LoadedFrom from) {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();

                            Intent intent = new Intent(TalvezoAnswerReceived.this, TalvezoFullScreenImage.class);
                            // Keeps only the part after the last slash: a URL ending in
                            // /media/p1.jpg gives p1.jpg. With no slash, lastIndexOf returns -1
                            // and the whole string is kept.
                            try {
                                // original Image
                                String imagesLink = mTalvezoAnswer.getMedia().getmUrl().substring(mTalvezoAnswer.getMedia().getmUrl().lastIndexOf("/") + 1);
                                intent.putExtra("IMAGE_NAME_FULL_SCREEN", imagesLink);
                            } catch (Exception e) {
                                TalvezoLog.e("talvezo", "error jpg url not in format", e);
                            }
                            // The bitmap itself goes through TalvezoGlobalParameters. The intent
                            // carries only its file name.
                            TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).setAnswerPic(bitmap);
                            startActivity(intent);
                        }

                        @Override
                        public void onBitmapFailed(Drawable placeHolderDrawable) {
                            TalvezoLog.e("talvezo", "bitmap failed to download FEED");
                            if (mProgressDialog != null) mProgressDialog.dismiss();

                        }
                    });
                }
            });
        } else {
            this.relative_layout_camera_picture
                    .setVisibility(View.GONE);
            // set layout params set full width
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);

            // The scroll view gets new full-width, left-aligned params, so the text fills the
            // space the picture would have used.
            this.ScrollView_warper_text.setLayoutParams(param);
        }

    }

    /**
     * Finds or creates the map fragment, inflates the answer card into view and looks up the
     * card's child views at once. The map work runs later in onMapReady.
     */
    private void initMap(final TalvezoLocation mLocation) {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_answer);
        // If the layout does not already hold the fragment, a new one is placed into the map
        // container.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map_answer, mapFragment).commit();
        }
        this.inflate = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = this.inflate.inflate(R.layout.layout_answer_part, null);

        // The callback can fire after initMap has returned. The card fields at the end of this
        // method are assigned before that happens.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                // Animate the camera to the question location with a zoom of 15.
                final LatLng latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.pin_eye);
                MarkerOptions options = new MarkerOptions().position(latlng).title(mLocation.getAdress()).icon(marker);
                mMap.addMarker(options);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        latlng, 15), 1000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                // Zoom controls and all gestures are off, so the map stays framed on the marker
                // that the card is pinned to.
                mMap.getUiSettings().setZoomControlsEnabled(false);

                mMap.getUiSettings().setAllGesturesEnabled(false);

                // After 2000 ms the 1000 ms camera animation has ended, so the projection gives
                // the marker's final screen point. The card is then wrapped under a 30x10 px
                // spacer with 32 px side padding, placed at the marker's y position and added to
                // the container.
                answerReceive_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Projection projection = mMap.getProjection();
                        View arrow = new View(TalvezoAnswerReceived.this);
                        RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(30, 10);
                        arrowParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        RelativeLayout.LayoutParams solidParam = new RelativeLayout
                                .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout mLinearLayout = new LinearLayout(TalvezoAnswerReceived.this);
                        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        mLinearLayout.setLayoutParams(solidParam);
                        arrow.setLayoutParams(arrowParam);

                        // Screen position of the question's location under the current camera.
                        // Only its y value is used.
                        Point point = new Point(projection.toScreenLocation(latlng));
                        mLinearLayout.addView(arrow, 0);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);

                        view.setLayoutParams(param);
                        mLinearLayout.setPadding(32, 0, 32, 0);
                        mLinearLayout.addView(view, 1);
                        int width = ((RelativeLayout) findViewById(R.id.answerReceive_container)).getWidth();

                        mLinearLayout.setY(point.y);

                        ((RelativeLayout) findViewById(R.id.answerReceive_container)).addView(mLinearLayout);

                        //show tutorial if i didnt saw once
                        if (!TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).isVisitAlready(TalvezoAnswerReceived.class.getName())) {

                            // The tutorial overlay stays until its transparent view or a thank
                            // button is tapped. TalvezoGlobalParameters decides whether this
                            // screen counts as already visited.
                            ImageView tutorial = findViewById(R.id.talvezo_tutorial);
                            tutorial.bringToFront();
                            tutorial.setVisibility(View.VISIBLE);
                            findViewById(R.id.talvezo_transperentView).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ImageView) findViewById(R.id.talvezo_tutorial)).setVisibility(View.GONE);
                                    findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }, 2000);
            }
        });

        // These lookups run right after inflation, before the map callback, so initUI can use them
        // as soon as initMap returns.
        this.progressBar_img_load = (TalvezoProgressWheel) this.view
                .findViewById(R.id.progressBar_img_load);
        this.relative_layout_camera_picture = (RelativeLayout) this.view
                .findViewById(R.id.relative_layout_camera_picture);
        this.ScrollView_warper_text = (ScrollView) this.view
                .findViewById(R.id.ScrollView_warper_text);

        this.textView_talvezo_sdk_answer = (TextView) this.view
                .findViewById(R.id.textView_talvezo_sdk_answer);
    }

    /**
     * The toggles only flip mtfan and share. Nothing is shared until the OK or resend action
     * passes them to TalvezoSharedTools.share. The mtfan toggle appears only when its preference
     * is on.
     */
    private void initShareFunctoinality(final ImageView fb, final ImageView twitter) {
        if (TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowMtfan, this)) {
            RelativeLayout fb_container = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container);

            fb_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    mtfan = !mtfan;

                    if (mtfan)
                        fb.setBackgroundResource(R.drawable.mtfan_on);
                    else
                        fb.setBackgroundResource(R.drawable.mtfan_off);

                }
            });
        } else {
            ((RelativeLayout) findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container)).setVisibility(View.GONE);
        }

        RelativeLayout twitter_container = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter_container);
        twitter_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share = !share;
                if (share)
                    twitter.setBackgroundResource(R.drawable.share_on);
                else
                    twitter.setBackgroundResource(R.drawable.share_off);

            }
        });
    }

    /**
     * Error listener for the question request only. A missing connection shows a toast, and the
     * spinner is removed. The answer request is not made.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            TalvezoUtils.showNoInternetToastNoCondetion(this);
        }
        TalvezoLog.e("talvezo", "failed to load question");
        dismissProgressDialog();
    }


    /**
     * Writes the question's title and subtitle into the header. The subtitle is also the drop-off
     * nickname in the ride link.
     */
    private void setTitle() {
        String subTitle = mTalvezoQuestion.getSubtitle();
        ((TextView) findViewById(R.id.textView_vioozersdk_question_title)).setText(mTalvezoQuestion.getTitle());
        ((TextView) findViewById(R.id.textView_vioozersdk_question_address)).setText(subTitle);


    }

    private void initUI() {
        // initMap must run first. It inflates the answer card and assigns
        // textView_talvezo_sdk_answer, progressBar_img_load and the picture views that are read
        // below.
        initMap(mTalvezoQuestion.getLocation()); //maps

        setTitle();

        ((TextView) findViewById(R.id.textView_talvezo_sdk_question_body)).setText(mTalvezoQuestion.getText());
        // The answer text view was assigned by initMap, which initUI calls first.
        this.textView_talvezo_sdk_answer.setText(mTalvezoAnswer.getmText());

        img = (ImageView) this.view
                .findViewById(R.id.imageView_talvezo_picture);

        // uploadPicture reads img, so img is assigned first. initThanks then wires the thank
        // buttons and the resend button.
        uploadPicture();
        initThanks();

        // The answer is marked as read only after it has been shown.
        markAsRead(mAnswerId);
        dismissProgressDialog();
    }

    /**
     * Once a thank level is picked, turns the resend button into OK. OK shares with the current
     * toggles, posts the thanks and shows a toast. It then closes the screen, or opens the ride
     * app instead when no toggle is on and the ride checkbox is selected.
     */
    private void cancelResend() {
        Button button = ((Button) findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer));
        button.setText(getString(R.string.talvezo_ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled first, so a second tap cannot repeat the share and the thanks post.
                v.setEnabled(false);
                TalvezoSharedTools.share(TalvezoAnswerReceived.this, mTalvezoAnswer.getmAnswerId(), mtfan, share);
                sendThanks();
                TalvezoUtils.showSuccesToast(TalvezoAnswerReceived.this, TalvezoSuccessType.SUCCESS_GENERAL);

                if (mtfan || share) {
                    finish();
                } else {
                    //if  uber - > finish + startuber app
                    if (check_uber != null) {
                        if (check_uber.isSelected()) {
                            startUberApp();
                        } else {
                            finish();
                        }
                    } else {
                        //if question uber is null
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Posts the chosen level for the loaded answer. Nothing is sent when no level is chosen or
     * toSendThanks is false. The response is ignored, and errors only send an event.
     */
    private void sendThanks() {
        if (toSendThanks && thanks != thanksOptions.none) {
            TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this).sendEvent("Send Thanks", "" + thanks.toString(), TalvezoAnswerReceived.this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", mUserId);
            jsonObject.addProperty("dataId", mTalvezoAnswer.getmAnswerId());
            // Sends the constant's name, for example genius for the middle button.
            jsonObject.addProperty("awesomeness", thanks.toString());
            Request<String> talvezoRequest = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_THANKS, jsonObject, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    String headers = "";
                    if (error.networkResponse != null && error.networkResponse.headers != null) {

                        headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                    }
                    analytics.sendEvent("error.POST_THANKS." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                }
            });
            mQueue.add(talvezoRequest);
        }
    }

    /**
     * Puts the resend action on the bottom button, then wires the three thank buttons. Each tap
     * highlights its own button, clears the other two and stores the level. It also hides the
     * tutorial if it is visible and switches the bottom button to OK through cancelResend.
     */
    private void initThanks() {

        initSendAgainQuestion(); //resend your question

        final Button gracias = (Button) this.view
                .findViewById(R.id.talvezo_thanks_gracias);
        final Button genia = (Button) this.view
                .findViewById(R.id.talvezo_thanks_genia);
        final Button fantstic = (Button) this.view
                .findViewById(R.id.talvezo_thanks_fantastic);

        gracias.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gracias.setBackgroundResource(R.color.talvezo_thanks);
                genia.setBackgroundResource(R.color.talvezo_transperent);
                fantstic.setBackgroundResource(R.color.talvezo_transperent);

                thanks = thanksOptions.thanks;
                // A thank tap dismisses the tutorial the same way as tapping its transparent
                // overlay.
                if (((ImageView) findViewById(R.id.talvezo_tutorial)).getVisibility() == View.VISIBLE) {
                    ((ImageView) findViewById(R.id.talvezo_tutorial)).setVisibility(View.GONE);
                    findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
                }
                cancelResend();

            }
        });

        genia.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gracias.setBackgroundResource(R.color.talvezo_transperent);
                genia.setBackgroundResource(R.color.talvezo_great);
                fantstic.setBackgroundResource(R.color.talvezo_transperent);

                thanks = thanksOptions.genius;
                if (((ImageView) findViewById(R.id.talvezo_tutorial)).getVisibility() == View.VISIBLE) {
                    ((ImageView) findViewById(R.id.talvezo_tutorial)).setVisibility(View.GONE);
                    findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
                }
                cancelResend();


            }
        });

        fantstic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gracias.setBackgroundResource(R.color.talvezo_transperent);
                genia.setBackgroundResource(R.color.talvezo_transperent);
                fantstic.setBackgroundResource(R.color.talvezo_fantastic);

                thanks = thanksOptions.fantastic;
                if (((ImageView) findViewById(R.id.talvezo_tutorial)).getVisibility() == View.VISIBLE) {
                    ((ImageView) findViewById(R.id.talvezo_tutorial)).setVisibility(View.GONE);
                    findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
                }
                cancelResend();

            }
        });


        // A preset level replays its button's click, which also switches the bottom button to OK.
        // With none, the switch falls through to default and allows the thanks to be sent.
        switch (thanks) {
            case thanks:
                gracias.performClick();
                break;
            case genius:
                genia.performClick();
                break;
            case fantastic:
                fantstic.performClick();
                break;
            case none:

            default:
                toSendThanks = true;
                break;
        }
        // With a preset level, the buttons are locked so the shown choice cannot be changed.
        if (!thanks.equals(thanksOptions.none)) {
            gracias.setClickable(false);
            genia.setClickable(false);
            fantstic.setClickable(false);
        }
    }

    /**
     * super runs first. Afterwards the ride app is opened when a share toggle is on and the ride
     * checkbox is selected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mtfan || share) {
            if (check_uber != null) {
                if (check_uber.isSelected()) {
                    startUberApp();
                }
            }
        }
    }

    /**
     * Makes the bottom button resend the question. On success it shares with the current toggles
     * and shows a toast, then closes the screen or, when no toggle is on and the ride checkbox is
     * selected, opens the ride app. An event is sent for each checkbox state.
     */
    private void initSendAgainQuestion() {

        Button button = findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer);
        button.setText(R.string.talvezo_resend);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayProgressDialog();
                // Disabled at once, so repeated taps do not post the question more than once.
                v.setEnabled(false);
                TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(TalvezoAnswerReceived.this);
                RequestQueue requestQueue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
                // Sends a copy built from the loaded question. It uses its own factory but the
                // same singleton queue, and it is untagged, so onDestroy does not cancel it. The
                // screen closes on an error as well.
                Request<String> answerRequest = requestFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_QUESTION, new TalvezoQuestion
                        (mTalvezoQuestion), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        TalvezoLog.e("talvezo", "response resend " + response);
                        dismissProgressDialog();

                        // Shares the answer id, not an id from the new question, with the toggles
                        // as they are at this moment.
                        TalvezoSharedTools.share(TalvezoAnswerReceived.this, mAnswerId, mtfan, share);

                        TalvezoUtils.showSuccesToastNoCondetion(TalvezoAnswerReceived.this, TalvezoSuccessType.SUCCESS_GENERAL);

                        if (mtfan || share) {
                            finish();
                        } else {
                            //if  uber - > finish + startuber app
                            if (check_uber != null) {
                                TalvezoAnalyticsSdk analyticsSdk = TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceived.this);
                                if (check_uber.isSelected()) {
                                    analyticsSdk.sendEvent("Action Uber Checkbox Final Checked From Question", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                                    startUberApp();
                                } else {
                                    analyticsSdk.sendEvent("Action Uber Checkbox Final UnChecked From Question", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceived.this).getUserId(), TalvezoAnswerReceived.this);
                                    finish();
                                }
                            } else {
                                //if question uber is null
                                finish();
                            }
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TalvezoLog.e("talvezo", "response resend error", error);
                        String headers = "";
                        if (error.networkResponse != null && error.networkResponse.headers != null) {

                            headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                        }
                        analytics.sendEvent("error.POST_SEND_QUESTION." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                        dismissProgressDialog();
                        finish();
                    }
                });
                requestQueue.add(answerRequest);
            }
        });
    }

    /* report on answer */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Holds the report item that the report icon reveals through openOptionsMenu. Returning
        // true lets the menu be shown.
        getMenuInflater().inflate(R.menu.inapropriate_menu, menu);
        return true;
    }

    /**
     * Posts a report on the loaded answer for the current user. The response is ignored and
     * failures only send an event. Returns true to consume the report item and false for any other
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.talvezo_sdk_inappropriate) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(this).getUserId());
            jsonObject.addProperty("dataId", mTalvezoAnswer.getmAnswerId());
            mQueue.add(mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_REPORT, jsonObject, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String headers = "";
                    if (error.networkResponse != null && error.networkResponse.headers != null) {

                        headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                    }
                    analytics.sendEvent("error.POST_REPORT." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                }
            }));
            return true;
        }
        return false;
    }


    /**
     * Posts userId and dataId to mark an item as read. It is called with the thank id on the
     * thanks path and with the answer id from initUI. The response is parsed as a JSON object
     * whose status field is only logged.
     */
    private void markAsRead(final String dataId) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(this).getUserId());
        jsonObject.addProperty("dataId", dataId);
        Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_MARK_AS_READ, jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(s);
                JsonObject object = element.getAsJsonObject();
                String status = object.get("status").getAsString();
                TalvezoLog.e("talvezo", "mark as read " + dataId + " was " + status);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String headers = "";
                if (error.networkResponse != null && error.networkResponse.headers != null) {

                    headers = error.networkResponse.headers.toString().length() > 450 ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
                }
                analytics.sendEvent("error.POST_MARK_AS_READ." + (error.networkResponse != null ? error.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                TalvezoLog.e("talvezo", "error", error);
            }
        });
        mQueue.add(request);

    }

    private void setTimeEstimate(TalvezoUberData talvezoUberData) {
    }

    /**
     * The start and stop reports are paired in onStart and onStop, so analytics counts this screen
     * while it is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Only requests tagged V_TAG are cancelled here: question, answer, thanks and thank
        // counter. The Uber, mark-as-read, post-thanks, report and resend requests are untagged,
        // so they still complete after the activity is gone.
        mQueue.cancelAll(V_TAG);
        super.onDestroy();
    }
}
