/*
 * Shows one answered question from a feed entry: the question text, a static map with a pin, the
 * answer card with an optional photo, thank buttons, share toggles and an optional Uber ride
 * offer. onCreate reads the TalvezoFeed extra and builds the UI through initUI (map, answer card,
 * picture, thanks, tutorial). It then starts the Uber price request, marks the answer read on the
 * server and clears the matching push notification. The OK button's listener is swapped at
 * runtime: it becomes a resend-question button whenever the question is the user's own, and
 * reverts to OK once a thank is picked. Shared flags (mtfan, share, the Uber checkbox selection,
 * thanks) are set by taps and read when the user confirms, goes back or returns to the screen.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.custom_views.TalvezoProgressWheel;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoAnswerFeed;
import com.talvezo.vioozersdk.models.TalvezoFeed;
import com.talvezo.vioozersdk.models.TalvezoQuestionFeed;
import com.talvezo.vioozersdk.models.TalvezoThank;
import com.talvezo.vioozersdk.models.TalvezoUberData;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoMapsUtils;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoSharedTools;
import com.talvezo.vioozersdk.util.TalvezoSuccessType;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.Properties;

public class TalvezoAnswerReceivedFeed extends FragmentActivity {
	private View view;
	private GoogleMap mMap;
	/**
	 * Share toggles: mtfan flips the first button (shown only when the toShowMtfan preference is
	 * true) and share flips the second. Both are handed to TalvezoSharedTools.share when the user
	 * confirms, and onResume and onBackPressed read them to decide whether to open Uber.
	 */
	private boolean mtfan = false, share = false;
	private TextView textView_talvezo_sdk_answer;
	private TalvezoQuestionFeed mTalvezoQuestion;
	private TalvezoAnswerFeed mTalvezoAnswer;
	private RequestQueue mQueue;
	private TalvezoVolleyRequestFactory mFactory;
	/**
	 * mAnswerId is the feed's data id, used to mark the answer read, to find its push notification
	 * and to tag the Uber analytics event; server thank and report calls use
	 * mTalvezoAnswer.getAnswerId() instead.
	 */
	private String mUserId, mAnswerId, mQuestionId;
	private ImageView img;
	private TalvezoProgressWheel progressBar_img_load;
	private RelativeLayout relative_layout_camera_picture;
	private ScrollView ScrollView_warper_text;
	private LayoutInflater inflate;
	/**
	 * isFront is true from onCreate and onResume until onPause and gates showing and dismissing
	 * the progress dialog; isMyQuestion decides whether the resend and selectable thank controls
	 * are set up.
	 */
	private boolean isFront, isMyQuestion;
	private ProgressDialog progressDialog;
	/**
	 * Kept for the resend request, which rebuilds the question to post from it.
	 */
	private TalvezoFeed feedElement;
	private String thankType;
	private TalvezoThank thank;
	private TalvezoAnalyticsSdk analytics;
	private TextView textView_how_price;
	/**
	 * Null when initUber returned early or never ran; every Uber check tests for null before
	 * reading the selection.
	 */
	private ImageView check_uber;
	private RelativeLayout uber_warper;
	private TextView Go_there_with;
	/**
	 * Uber deep link built by either callback of initUber's request; it stays null until that
	 * request answers, and startUberApp only closes the screen while it is empty.
	 */
	private String uberUri;
	private ImageView report;
	/**
	 * Set to true only by initThanks when thanks can be given; sendThanks posts nothing unless
	 * this is true and a thank was chosen.
	 */
	private boolean toSendThanks;
	/**
	 * Enum names are sent as the awesomeness value, e.g. thanksOptions.genius becomes "genius";
	 * none means no thank has been selected.
	 */
	private enum thanksOptions {thanks,genius,fantastic,none};
	private thanksOptions thanks;

	/**
	 * Set by initThanks and read by initTutorial, so initThanks has to run first for the tutorial
	 * image to appear.
	 */
	boolean thankEnable=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("dev","TalvezoAnswerReceivedFeed");
		TalvezoLog.setContext(getApplicationContext());
		analytics = TalvezoAnalyticsSdk.getInstance(getApplicationContext());
        TalvezoMapsUtils.ensureGooglePlayUpdate(this);
		isFront = true;
		mFactory = new TalvezoVolleyRequestFactory(this);
		// Requests go through the app-wide Volley queue, shared with other screens.
		mQueue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		toSendThanks=false;
		mUserId = TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId();
		//getExtras from intent.
		feedElement = (TalvezoFeed) getIntent().getSerializableExtra("FEED_EXTRA");
		mAnswerId = feedElement.getDataId();
		mQuestionId = feedElement.getQuestionId();
        isMyQuestion=feedElement.isMyQuestion();
        thankType=feedElement.getThankType();
		mTalvezoQuestion = feedElement.getQuestion();
		// Only the first answer of the question is shown, thanked, reported and shared from this
		// screen.
		mTalvezoAnswer = mTalvezoQuestion.getAnswers().get(0);
		// Starts with no thank chosen; initThanks, run inside initUI just below, relies on this
		// value.
		thanks=thanksOptions.none;

		// initUI sets the content view, so it must run before the report icon lookup and initUber,
		// which find views in that layout.
		initUI();
		report = findViewById(R.id.report_answer_recevied);
		// The report icon opens the options menu, whose report item is handled in
		// onOptionsItemSelected.
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openOptionsMenu();
			}
		});
		// The Uber offer needs both models and the global toEnableUber switch; when skipped,
		// check_uber stays null and the confirm paths simply call finish().
		if(mTalvezoQuestion != null && mTalvezoAnswer != null && TalvezoDefinitions.toEnableUber) {
			initUber(mTalvezoQuestion,mTalvezoAnswer);
		}
		// Tells the server this answer has been seen, using the feed's data id.
		markAsRead(mAnswerId);

		if(mTalvezoQuestion != null) {
			// Looks up the id of the push notification posted for this question and answer, with
			// -1 meaning none is known. Example: a lookup returning 7 cancels notification 7 and
			// stores true under the preference key "7".
			int uuid = TalvezoUtils.getUUIDfromTalvezoPush("","",mQuestionId,mAnswerId);
			if(uuid != -1) {
				TalvezoLog.e("talvezo","re notify push ** try to delete ** id=" + uuid);

				((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(uuid);
				TalvezoSharedPreferencesStore.putInSharedPreferences(true,String.valueOf(uuid),TalvezoAnswerReceivedFeed.this);
			}
		}
	}

	@Override
	protected void onResume() {
		isFront = true;
		super.onResume();
		// When the screen comes back with a share flag set, such as after returning from the share
		// flow, a checked Uber box opens the Uber app; both flags are then cleared so this runs
		// once per share.
		if(mtfan || share){
			if(check_uber!=null && check_uber.isSelected())
				startUberApp();
			share = false;
			mtfan = false;
		}
	}

	@Override
	protected void onPause() {
		isFront = false;
		super.onPause();
	}

	/**
	 * init UI of Screen.
	 */
	private void initUI() {

		// Every lookup below reads views from this layout, so setting it has to come first.
		setContentView(R.layout.layout_answer_received);
		uber_warper=findViewById(R.id.uber_warper);
		//init share functionality
		ImageView fb = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook);
		ImageView twitter = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter);
		initShareFunctoinality(fb, twitter);
		//disable talvezo rights if need.
		RelativeLayout talvezoRightsContainer = findViewById(R.id.talvezo_sdk_powered_by_talvezo_layout);
		// The powered-by strip is hidden when the toShowTalvezoRights preference is false.
		Boolean isShow = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowTalvezoRights, TalvezoAnswerReceivedFeed.this);
		if (!isShow) {
			talvezoRightsContainer.setVisibility(View.GONE);
		}

		//init map.
		initMap(mTalvezoQuestion.getLocation());
		setTitle();
		((TextView) findViewById(R.id.textView_talvezo_sdk_question_body)).setText(mTalvezoQuestion.getText());
		// textView_talvezo_sdk_answer and view are assigned inside initMap, which inflates the
		// answer card, so initMap has to run before this line and before the img lookup below.
		textView_talvezo_sdk_answer.setText(mTalvezoAnswer.getText());

		// img is the thumbnail inside the inflated answer card, not a view of the activity layout.
		img = view.findViewById(R.id.imageView_talvezo_picture);
		//init picture if need.
		if (mTalvezoAnswer.getMedia() != null) {
			// uploadPicture checks the URL again; with media present but a null or empty URL it
			// collapses the picture area.
			uploadPicture();
		}

		//ok click listner.
		Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer);
		// Default confirm handler. initSendAgainQuestion may replace it with a resend handler, and
		// cancelResend later installs an equivalent confirm handler again.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabling the button stops a second tap from sharing or posting the thank twice.
				view.setEnabled(false);
				TalvezoSharedTools.share(TalvezoAnswerReceivedFeed.this, mTalvezoAnswer.getAnswerId(), mtfan, share);
				sendThanks();
				TalvezoUtils.showSuccesToast(TalvezoAnswerReceivedFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);
				// With no share chosen, a checked Uber box hands off to the Uber app (which also
				// finishes this screen) and an unchecked one just closes. When a share was chosen
				// the screen finishes right away and Uber is not opened here.
				if (!mtfan && !share) {
					if(check_uber!=null){
						if(check_uber.isSelected())
							startUberApp();
						else
						finish();
					}
					else
						finish();
				} else {
					finish();
				}


			}
		})
		;
		// initThanks sets thankEnable, which initTutorial reads, so this order matters.
		initThanks();
		initTutorial();

	}

	private void initTutorial() {
		// The first-visit flag is keyed by TalvezoAnswerReceived's class name, so this screen
		// shares that screen's tutorial state. The tutorial image only appears when a thank can be
		// given.
		if (!TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).isVisitAlready(TalvezoAnswerReceived.class.getName())) {
			ImageView img = findViewById(R.id.talvezo_tutorial);
			img.bringToFront();
			// The tutorial image is shown only when thanks are enabled, while the overlay still
			// gets its dismiss listener either way.
			if(thankEnable)
			img.setVisibility(View.VISIBLE);
			findViewById(R.id.talvezo_transperentView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ImageView img = findViewById(R.id.talvezo_tutorial);
					img.setVisibility(View.GONE);
					findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * init Map of the application,
	 *
	 * @param TalvezoLocation (latitude,longtitude and address).
	 */
	private void initMap(TalvezoLocation TalvezoLocation) {
		// Reuses a map fragment already in the container, for example after recreation, and only
		// adds a new one when none exists.
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_answer);
		if (fm == null) {
			fm = SupportMapFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.map_answer, fm).commit();
		}
		final LatLng location = new LatLng(TalvezoLocation.getLatitude(), TalvezoLocation.getLongitude());
		final BitmapDescriptor pinBlue = BitmapDescriptorFactory.fromResource(R.drawable.pin_eye);

		// The callback can run after onCreate returns; mMap stays null until then, and the delayed
		// placement below waits for it.
		fm.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;
				mMap.addMarker(new MarkerOptions().position(location).title(TalvezoLocation.getAdress()).icon(pinBlue));
				// Zooms to level 15 over 1000 ms; nothing needs to happen when the animation ends
				// or is cancelled.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15), 1000, new GoogleMap.CancelableCallback() {
					@Override
					public void onFinish() {

					}

					@Override
					public void onCancel() {

					}
				});
				mMap.getUiSettings().setZoomControlsEnabled(false);
				// The map is a fixed backdrop: with gestures and zoom buttons off, the pin stays
				// at the screen point the card is placed under.
				mMap.getUiSettings().setAllGesturesEnabled(false);
			}
		});


		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the card is not attached anywhere until the delayed runnable
		// adds it to the container.
		view = inflate.inflate(R.layout.layout_answer_part, null);

        progressBar_img_load= view.findViewById(R.id.progressBar_img_load);

		textView_talvezo_sdk_answer = view.findViewById(R.id.textView_talvezo_sdk_answer);
		relative_layout_camera_picture = view.findViewById(R.id.relative_layout_camera_picture);
		ScrollView_warper_text = view.findViewById(R.id.ScrollView_warper_text);

		// place the answer part below the marker once the map is laid out
		findViewById(R.id.answerReceive_container).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Retries every 2000 ms until onMapReady has stored mMap. The first try also waits
				// 2000 ms, which gives the 1000 ms camera animation time to end before the
				// projection is read.
				if (mMap == null) { // the map is not ready yet: place the answer once it is
					findViewById(R.id.answerReceive_container).postDelayed(this, 2000);
					return;
				}
				final Projection projection = mMap.getProjection();

				View empty_v = new View(TalvezoAnswerReceivedFeed.this);
				// A 30 by 10 pixel spacer is added first in the vertical column, so the card
				// starts 10 pixels below the pin's screen point.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(30, 10);

				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

				RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				final LinearLayout pic_layout = new LinearLayout(TalvezoAnswerReceivedFeed.this);

				pic_layout.setOrientation(LinearLayout.VERTICAL);
				pic_layout.setLayoutParams(lpLayout);
				empty_v.setLayoutParams(lp);

				// Converts the pin's coordinates to a pixel point, and only its y is used.
				// Example: a pin projected to (540, 700) puts the column's top at y = 700, so the
				// card itself begins at 710 after the spacer.
				Point point = projection.toScreenLocation(location);

				pic_layout.addView(empty_v, 0);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				view.setLayoutParams(lp1);
				// 32 pixels of side padding keep the card off the screen edges.
				pic_layout.setPadding(32, 0, 32, 0);

				pic_layout.addView(view, 1);
				pic_layout.setY(point.y);

				RelativeLayout answerReceiveContainer = findViewById(R.id.answerReceive_container);
				answerReceiveContainer.addView(pic_layout);

			}
		}, 2000);
	}

	/**
	 * Sets the question title and address.
	 */
	private void setTitle() {
		// The question title fills the title line and its subtitle fills the address line.
		String title = mTalvezoQuestion.getTitle();
		String subtitle = mTalvezoQuestion.getSubtitle();
		String questiontitle = mTalvezoQuestion.getTitle();

		((TextView) findViewById(R.id.textView_vioozersdk_question_title)).setText(questiontitle);
		((TextView) findViewById(R.id.textView_vioozersdk_question_address)).setText(subtitle);

	}


	/**
	 * Shows the answer photo as a thumbnail when its URL is non-empty and opens it full screen on
	 * tap; otherwise it hides the picture area and widens the text.
	 */
	private void uploadPicture() {
       // set the result picture to image view.

        if (mTalvezoAnswer != null
                && mTalvezoAnswer.getMedia() != null
                && mTalvezoAnswer.getMedia().getmUrl() != null
                && mTalvezoAnswer.getMedia().getmUrl().length() > 0) {
	        ((ImageView) view.findViewById(R.id.imageView_talvezo_sdk_picture_full)).setVisibility(View.VISIBLE);
	         setImageInCircle();

	         img.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			   // Each tap loads the image through Picasso and opens the viewer only once the
			   // bitmap has arrived.
			   Picasso.with(TalvezoAnswerReceivedFeed.this).load(mTalvezoAnswer.getMedia().getmUrl()).into(new Target() {
				  private ProgressDialog mProgressDialog;

				  @Override
				  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

					 if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					 }
					 Intent intent = new Intent(TalvezoAnswerReceivedFeed.this, TalvezoFullScreenImage.class);
					 //Get the name after the "/"
					 try {
						// Keeps the part after the last '/', e.g. "media/answers/p12.jpg" gives
						// "p12.jpg"; with no '/' lastIndexOf returns -1 and the whole URL is used.
						String imageName = mTalvezoAnswer.getMedia().getmUrl().substring(mTalvezoAnswer.getMedia().getmUrl().lastIndexOf("/") + 1);
						intent.putExtra("IMAGE_NAME_FULL_SCREEN", imageName);
					 } catch (Exception e) {
						TalvezoLog.e("talvezo", "error jpg url not in format", e);
					 }
					 // The bitmap reaches the viewer through the global parameters, not through
					 // the intent; only the image name travels as an extra.
					 TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).setAnswerPic(bitmap);

					 startActivity(intent);
				  }

				  @Override
				  public void onBitmapFailed(Drawable drawable) {
					 TalvezoLog.e("talvezo", "bitmap failed to download FEED");
					 if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					 }
				  }

				  @Override
				  public void onPrepareLoad(Drawable drawable) {
					 // A dialog covers the download and is dismissed in either result callback.
					 mProgressDialog = new ProgressDialog(TalvezoAnswerReceivedFeed.this);
					 mProgressDialog.show();
					 img.setTag(this); // keep a strong reference so the target is not garbage collected
				  }

			   });

		    }
	   });
        } else {
	     //no picture to show, make text bigger
	      relative_layout_camera_picture.setVisibility(View.GONE);
	      // Without a picture, the text scroll view takes the full width, aligned left.
	      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	      ScrollView_warper_text.setLayoutParams(params);
        }

	}
    private void setImageInCircle() {
        // The spinner runs until the thumbnail arrives, then is hidden and stopped in
        // onBitmapLoaded.
        progressBar_img_load.spin();
        progressBar_img_load.setVisibility(View.VISIBLE);

        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                img.setImageBitmap(bitmap);
                progressBar_img_load.setVisibility(View.GONE);
                progressBar_img_load.stopSpinning();

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        };
        // keep a strong reference so the target is not garbage collected
        img.setTag(target);

        Picasso
                .with(this)
                .load(mTalvezoAnswer.getMedia().getmUrl())
                .into(target);
    }

	/**
	 * Wires the two share toggles of the main screen; each tap flips its flag and swaps the icon
	 * between the on and off drawables.
	 */
	private void initShareFunctoinality(final ImageView fb, final ImageView twitter) {

		Boolean isShow = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowMtfan, TalvezoAnswerReceivedFeed.this);
		// The first toggle exists only when the toShowMtfan preference is true; otherwise its
		// container is hidden and mtfan cannot be turned on from this screen.
		if (isShow) {
			RelativeLayout b = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mtfan = !mtfan;
					if (mtfan) {
						fb.setBackgroundResource(R.drawable.mtfan_on);
					} else {
						fb.setBackgroundResource(R.drawable.mtfan_off);
					}
				}
			});
		} else {
			RelativeLayout b = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container);
			b.setVisibility(View.GONE);
		}


		RelativeLayout c = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter_container);
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share = !share;
				if (share) {
					twitter.setBackgroundResource(R.drawable.share_on);
				} else {
					twitter.setBackgroundResource(R.drawable.share_off);
				}
			}
		});


	}

	/**
	 * if uber wants to appear.
	 */
	private void initUber(final TalvezoQuestionFeed question, final TalvezoAnswerFeed answer) {
		// Without a known location there is no pickup to offer a ride from.
		if (TalvezoUtils.getLastLocation(this) == null) return;
		// Same view initUI already stored; the offer row is made visible only here, once a
		// location is known.
		uber_warper=findViewById(R.id.uber_warper);
		uber_warper.setVisibility(View.VISIBLE);
		check_uber=findViewById(R.id.ImageView_check_uber);
		textView_how_price=findViewById(R.id.textView_uber_detailes);
		Go_there_with=findViewById(R.id.Go_there_with);

		// The checkbox's selected state is what the confirm, resume and back paths read to decide
		// on Uber, and it starts unchecked.
		check_uber.setSelected(false);

		// One listener serves the checkbox, its label and the whole row, so tapping any of them
		// toggles. It branches on the old state: unchecked means this tap checks it, so the row is
		// highlighted with white text and a checked event is logged; the state itself flips at the
		// end.
		View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!check_uber.isSelected()) {

					TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceivedFeed.this).sendEvent("Action Uber Checkbox Checked From Answer",TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId(),TalvezoAnswerReceivedFeed.this);
					uber_warper.setBackgroundColor(getResources().getColor(R.color.talvezo_sdk_bg_powered_by_talvezo));
					check_uber.setImageResource(R.drawable.uber_checkbox_on);
					Go_there_with.setTextColor(Color.WHITE);
					textView_how_price.setTextColor(Color.WHITE);
				}
				else{
					TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceivedFeed.this).sendEvent("Action Uber UnCheckbox Checked From Answer",TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId(),TalvezoAnswerReceivedFeed.this);

					uber_warper.setBackgroundColor(getResources().getColor(R.color.talvezo_gray3));
					check_uber.setImageResource(R.drawable.uber_checkbox_off);
					Go_there_with.setTextColor(Color.BLACK);
					textView_how_price.setTextColor(Color.BLACK);

				}
				check_uber.setSelected(!check_uber.isSelected());
			}

		};
		check_uber.setOnClickListener(onClickListener);
		Go_there_with.setOnClickListener(onClickListener);
		uber_warper.setOnClickListener(onClickListener);

		//get uri of uber
		final TalvezoLocation myLocation=TalvezoUtils.getLastLocation(TalvezoAnswerReceivedFeed.this);
		final String lat = question.getLocation().getLatitude() + "";
		final String lng = question.getLocation().getLongitude() + "";

		// Example query: userId=u1&destinationLatitude=32.08&destinationLongitude=34.78, with the
		// question's coordinates turned into strings by concatenation.
		String params = "userId=" + mUserId + "&destinationLatitude=" + lat + "&destinationLongitude=" + lng;
		Request request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_UBER_DEEP_LINK, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// Pickup is the device's last location and drop-off is the question's location,
				// labelled with the question subtitle.
				String pickupLat = myLocation.getLatitude() + "";
				String pickupLong = myLocation.getLongitude() + "";
				String pickupNickName = myLocation.getAdress();
				String dropupLat = lat;
				String dropupLong = lng;
				String dropupNickName = question.getSubtitle();
				String client_id = "";
				// An empty mode selects the production client id; any other mode selects the
				// staging one.
				if (TalvezoDefinitions.mode.equals("")) {
					client_id = TalvezoDefinitions.UBER_CLIENT_ID_PROD;
				} else {

					client_id = TalvezoDefinitions.UBER_CLIENT_ID_STAGE;
				}

				// Nicknames go through Uri.encode so spaces and symbols in an address cannot break
				// the query, while the coordinates are inserted as they are.
				uberUri = "uber://?client_id=" + client_id + "&action=setPickup" + "&pickup[latitude]=" + pickupLat + "&pickup[longitude]=" + pickupLong + "&pickup[nickname]=" + Uri.encode(pickupNickName) + "&dropoff[latitude]=" + dropupLat + "&dropoff[longitude]=" + dropupLong + "&dropoff[nickname]=" + Uri.encode(dropupNickName);

                // Only the success path fills the price line, from the response's display text.
                TalvezoUberData uberData = new Gson().fromJson(s, TalvezoUberData.class);
				String price=uberData.getDisplayText();
				textView_how_price.setText(price);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				TalvezoLog.e("talvezo", "error uber", volleyError);

				final String defaultStringResponse = "";
				// Up to the first 450 characters of the response headers go with the analytics
				// event; with no response an empty string is sent.
				final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
				// Event name pattern: error.GET_UBER_DEEP_LINK, then the status code or
				// No_Response_Code, the user id and the mode. Example: a 500 for user u1 gives
				// error.GET_UBER_DEEP_LINK.500.u1 followed by the mode.
				analytics.sendEvent("error.GET_UBER_DEEP_LINK." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                // The same deep link is built on failure, so a ride can still be opened, just
                // without a price shown.
                String pickupLat = myLocation.getLatitude() + "";
                String pickupLong = myLocation.getLongitude() + "";
                String pickupNickName = myLocation.getAdress();
                String dropupLat = lat;
                String dropupLong = lng;
                String dropupNickName = question.getSubtitle();
                String client_id = "";
                if (TalvezoDefinitions.mode.equals("")) {
                    client_id = TalvezoDefinitions.UBER_CLIENT_ID_PROD;
                } else {

                    client_id = TalvezoDefinitions.UBER_CLIENT_ID_STAGE;
                }

                uberUri = "uber://?client_id=" + client_id + "&action=setPickup" + "&pickup[latitude]=" + pickupLat + "&pickup[longitude]=" + pickupLong + "&pickup[nickname]=" + Uri.encode(pickupNickName) + "&dropoff[latitude]=" + dropupLat + "&dropoff[longitude]=" + dropupLong + "&dropoff[nickname]=" + Uri.encode(dropupNickName);
			}
		});
		mQueue.add(request);


	}

	private void checkUberStatus(TalvezoUberData uberData) {
		if(uberData!=null)
			TalvezoLog.e("talvezo","uber "+uberData.getRequestId());


		if(uberData.getEta_to_origin_seconds() != null && uberData.getEstimate() == null)
		{
			uber_warper.setVisibility(View.VISIBLE);
			textView_how_price.setVisibility(View.VISIBLE);
			setTimeEstimate(uberData);
		}
		else if(uberData.getEta_to_origin_seconds() == null && uberData.getEstimate() != null)
		{
			uber_warper.setVisibility(View.VISIBLE);
			textView_how_price.setVisibility(View.VISIBLE);
			textView_how_price.setText(uberData.getEstimate());
		}
		else if(uberData.getEta_to_origin_seconds() == null && uberData.getEstimate() == null){
			uber_warper.setVisibility(View.VISIBLE);
			textView_how_price.setVisibility(View.GONE);
		}
		else {
			uber_warper.setVisibility(View.VISIBLE);
			textView_how_price.setVisibility(View.VISIBLE);
			textView_how_price.setText(uberData.getEstimate());
			setTimeEstimate(uberData);
		}
	}

	private void setTimeEstimate(TalvezoUberData uberData) {
	}

	/**
	 * Opens Uber with uberUri when the app is installed, or its store page when it is not; every
	 * path ends with finish().
	 */
	private void startUberApp() {

		TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceivedFeed.this).sendEvent("Action Uber Opened From Talvezo Answer",mAnswerId,TalvezoAnswerReceivedFeed.this);

		// uberUri is empty until the deep-link request has answered; in that case the screen just
		// closes.
		if (!TextUtils.isEmpty(uberUri)) {
			PackageManager pm = getPackageManager();
			try {
				// throws if the Uber app is not installed
				pm.getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uberUri));
				startActivity(intent);
				finish();
			} catch (PackageManager.NameNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ubercab"));
				startActivity(intent);
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Posts the chosen thank for the shown answer, e.g. picking the middle button sends
	 * awesomeness "genius". A success response is ignored; a failure is reported to analytics, and
	 * a lost connection also shows a no-internet toast.
	 */
	private void sendThanks(){
		if(!toSendThanks || thanks==thanksOptions.none)
			return;
		TalvezoAnalyticsSdk.getInstance(this).sendEvent("Send Thanks",""+thanks.toString(),this);
		JsonObject body = new JsonObject();
		body.addProperty("userId", mUserId);
		body.addProperty("dataId", mTalvezoAnswer.getAnswerId());
		body.addProperty("awesomeness", thanks.toString());
		Request request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_THANKS, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				final String defaultStringResponse = "";
				final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
				analytics.sendEvent("error.POST_THANKS." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
				if (volleyError instanceof NoConnectionError)
					TalvezoUtils.showNoInternetToastNoCondetion(TalvezoAnswerReceivedFeed.this);


			}
		});
		mQueue.add(request);
	}

	/**
	 * Sets up the three thank buttons in one of three modes: selectable for the user's own
	 * question without a recorded thank, hidden for someone else's unthanked question, and
	 * read-only showing the recorded thankType otherwise.
	 */
	private void initThanks(){

		final Button gracias=view.findViewById(R.id.talvezo_thanks_gracias);
		final Button genia=view.findViewById(R.id.talvezo_thanks_genia);
		final Button fantstic=view.findViewById(R.id.talvezo_thanks_fantastic);

		if(isMyQuestion && thankType==null) {
            // The OK button becomes a resend button until a thank is picked.
            initSendAgainQuestion();
            thankEnable=true;
            Picasso.with(this).load(R.drawable.tutorial_06).into((ImageView) findViewById(R.id.talvezo_tutorial));
			gracias.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Picking a thank restores a plain confirm handler, so OK then sends the thank
					// instead of resending the question.
					cancelResend();
					gracias.setBackgroundResource(R.color.talvezo_thanks);
					genia.setBackgroundResource(R.color.talvezo_transperent);
					fantstic.setBackgroundResource(R.color.talvezo_transperent);
					thanks=thanksOptions.thanks;
				}
			});
			genia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelResend();
					gracias.setBackgroundResource(R.color.talvezo_transperent);
					genia.setBackgroundResource(R.color.talvezo_great);
					fantstic.setBackgroundResource(R.color.talvezo_transperent);
					thanks=thanksOptions.genius;
				}
			});
			fantstic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelResend();
					gracias.setBackgroundResource(R.color.talvezo_transperent);
					genia.setBackgroundResource(R.color.talvezo_transperent);
					fantstic.setBackgroundResource(R.color.talvezo_fantastic);
					thanks=thanksOptions.fantastic;
				}
			});
			// Reapplies a thank already held in the field; when called from onCreate the field is
			// none, so the default branch runs and thanking is enabled.
			switch(thanks){
				case thanks:{
					gracias.performClick();
				}break;
				case genius:{
					genia.performClick();
				}break;
				case fantastic:{
					fantstic.performClick();
				}break;
				default:
					toSendThanks=true;
					break;
			}

			// Once a thank has been applied the buttons lock, so the choice cannot change
			// afterwards.
			if(!thanks.equals(thanksOptions.none)) {
				gracias.setClickable(false);
				genia.setClickable(false);
				fantstic.setClickable(false);
			}

		}

		else if(!isMyQuestion && thankType==null) {
			((LinearLayout) view.findViewById(R.id.radGroupThanks)).setVisibility(View.GONE);
			thankEnable=false;
		}else{
			// The user's own question can still be resent even when a thank is already recorded.
			if(isMyQuestion)
				initSendAgainQuestion();
			thankEnable=false;

			gracias.setEnabled(false);
			genia.setEnabled(false);
			fantstic.setEnabled(false);

			// Highlights the button matching the stored thank type: "thanks" for the first,
			// "great" for the middle one, "fantastic" for the last; "none" clears all three, and
			// any other value leaves the layout's backgrounds unchanged.
			if(thankType.compareTo(thanksOptions.thanks.toString())==0){
				gracias.setBackgroundResource(R.color.talvezo_thanks);
				genia.setBackgroundResource(R.color.talvezo_transperent);
				fantstic.setBackgroundResource(R.color.talvezo_transperent);
			}
			else if(thankType.compareTo("great")==0){
				gracias.setBackgroundResource(R.color.talvezo_transperent);
				genia.setBackgroundResource(R.color.talvezo_great);
				fantstic.setBackgroundResource(R.color.talvezo_transperent);
			}
			else if(thankType.compareTo(thanksOptions.fantastic.toString())==0){
				gracias.setBackgroundResource(R.color.talvezo_transperent);
				genia.setBackgroundResource(R.color.talvezo_transperent);
				fantstic.setBackgroundResource(R.color.talvezo_fantastic);
			}
			else if(thankType.compareTo(thanksOptions.none.toString())==0){
				gracias.setBackgroundResource(R.color.talvezo_transperent);
				genia.setBackgroundResource(R.color.talvezo_transperent);
				fantstic.setBackgroundResource(R.color.talvezo_transperent);
			}


		}
	}

    /**
     * Puts the OK label back and installs a confirm handler matching the one from initUI, so
     * confirming sends the chosen thank rather than resending the question.
     */
    private void cancelResend(){
    	((Button) findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer)).setText(getString(R.string.talvezo_ok));
        Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                TalvezoSharedTools.share(TalvezoAnswerReceivedFeed.this, mTalvezoAnswer.getAnswerId(), mtfan, share);
                    sendThanks();
                    TalvezoUtils.showSuccesToast(TalvezoAnswerReceivedFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);
                if (!mtfan && !share) {
                    if(check_uber!=null){
                        if(check_uber.isSelected())
                            startUberApp();
                        else
                            finish();
                    }
                    else
                        finish();
                } else {
                    finish();
                }


            }
        })
        ;
    }

	/**
	 * The dialog is created once, cannot be cancelled by the user, and is only shown while the
	 * activity is in front; failures to show it are logged instead of thrown.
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

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && isFront)
			progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// super closes the screen first; if a share was chosen and Uber is checked, the Uber app
		// is opened as the screen leaves.
		super.onBackPressed();
		if((mtfan || share))
			if(check_uber!=null&&check_uber.isSelected())
				startUberApp();

	}

    private void initSendAgainQuestion() {

        Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ok_on_answer);

        // Turns OK into a resend button: a tap posts the question again as built by
        // feedElement.getRegularQuestion.
        ok.setText(R.string.talvezo_resend);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               displayProgressDialog();
               // The button stays disabled after one tap, and the screen closes on both success
               // and failure, so the question is sent at most once per visit.
               v.setEnabled(false);
               TalvezoVolleyRequestFactory mfactory = new TalvezoVolleyRequestFactory(TalvezoAnswerReceivedFeed.this);

               TalvezoVolleySingleton
                       .getInstance(getApplicationContext())
                       .getRequestQueue()
                       .add(mfactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_QUESTION,
                               feedElement.getRegularQuestion(TalvezoAnswerReceivedFeed.this),
                               new Response.Listener<String>() {
                                   @Override
                                   public void onResponse(String s) {
                                       TalvezoLog.e("talvezo", "response resend " + s);

                                       TalvezoUtils.showSuccesToastNoCondetion(TalvezoAnswerReceivedFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);
                                       dismissProgressDialog();
                                       // After a successful resend, the share choice and Uber
                                       // checkbox are handled like a normal confirm, with the
                                       // final checkbox state also logged to analytics.
                                       TalvezoSharedTools.share(TalvezoAnswerReceivedFeed.this, mTalvezoAnswer.getAnswerId(), mtfan, share);
                                       if (!mtfan && !share) {

                                           if (check_uber != null) {
                                               TalvezoAnalyticsSdk analytics = TalvezoAnalyticsSdk.getInstance(TalvezoAnswerReceivedFeed.this);
                                               if (check_uber.isSelected()) {
                                                   analytics.sendEvent("Action Uber Checkbox Final Checked From Question", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId(), TalvezoAnswerReceivedFeed.this);
                                                   startUberApp();
                                               } else {
                                                   analytics.sendEvent("Action Uber Checkbox Final UnChecked From Question", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId(), TalvezoAnswerReceivedFeed.this);
                                                   finish();
                                               }
                                           } else {
                                               finish();
                                           }

                                       } else {
                                           finish();
                                       }

                                   }
                               },
                               new Response.ErrorListener() {
                                   @Override
                                   public void onErrorResponse(VolleyError volleyError) {
                                       final String defaultStringResponse = "";
                                       final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
                                       analytics.sendEvent("error.POST_SEND_QUESTION." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
                                       TalvezoLog.e("talvezo", "response resend error", volleyError);

                                       // A failed resend also closes the screen, after the error
                                       // is sent to analytics and logged.
                                       dismissProgressDialog();
                                       finish();


                                   }
                               }
                       )
               );

           }
       });

    }

    /**
     * Posts userId and dataId; the response's status field is only logged.
     */
    private void markAsRead(final String dataId) {
		JsonObject body = new JsonObject();
		body.addProperty("userId", mUserId);
		body.addProperty("dataId", dataId);
		Request request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_MARK_AS_READ, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JsonParser jsonParser = new JsonParser();
				// Expects the response to be a JSON object holding a string status field.
				JsonObject asJsonObject = jsonParser.parse(s).getAsJsonObject();
				String status = asJsonObject.get("status").getAsString();
				TalvezoLog.e("talvezo", "mark as read " + dataId + " was " + status);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				final String defaultStringResponse = "";
				final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
				analytics.sendEvent("error.POST_MARK_AS_READ." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
				TalvezoLog.e("talvezo", "error", volleyError);
			}
		});
		mQueue.add(request);
	}

	private void askForThanks(String params) {
		Request askForThanks = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_THANKS, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Gson gson = new Gson();
				try {
					TalvezoThank myThank = gson.fromJson(s, TalvezoThank.class);
					mAnswerId = myThank.getAnswerId();
					initDialogSetting(myThank);
				} catch (Exception e) {
					TalvezoLog.e("talvezo", "error askForThanks", e);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				final String defaultStringResponse = "";
				final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
				analytics.sendEvent("error.GET_THANKS." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
			}
		});
		mQueue.add(askForThanks);
	}

	private void initDialogSetting(final TalvezoThank thank) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_thanks_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner);
		TextView mainThanks = dialog.findViewById(R.id.talvezo_sdk_main_thank);
		mainThanks.setText(thank.getAwesomeness());
		TextView message = dialog.findViewById(R.id.talvezo_sdk_thank_free_text);
		message.setText(thank.getText());

		Request builderGetThankCounter = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_THANK_COUNTER, mUserId, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Gson gson = new Gson();
				Properties properties = gson.fromJson(s, Properties.class);
				String count = properties.getProperty("count");
				String text = properties.getProperty("text");
				//display reminder number text
				final TextView thankCounter = dialog.findViewById(R.id.talvezo_sdk_thank_counter);
				int startNum = text.indexOf("<COUNT>");
				text = text.replace("<COUNT>", count);
				SpannableString span = new SpannableString(text);
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.talvezo_sdk_question_location_vs)), startNum, count.length() + startNum, 0);
				thankCounter.setText(span, TextView.BufferType.SPANNABLE);

				//share
				final ImageView fb = dialog.findViewById(R.id.imageView_talvezo_sdk_layout_facebook);
				final ImageView twitter = dialog.findViewById(R.id.imageView_talvezo_sdk_layout_twitter);

				Boolean isShow = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowMtfan, TalvezoAnswerReceivedFeed.this);
				if (isShow) {
					fb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mtfan = !mtfan;
							if (mtfan) {
								fb.setBackgroundResource(R.drawable.mtfan_on);
							} else {
								fb.setBackgroundResource(R.drawable.mtfan_off);
							}
						}
					});
				} else {
					fb.setVisibility(View.GONE);
				}
				twitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						share = !share;
						if (share) {
							twitter.setBackgroundResource(R.drawable.share_on);
						} else {
							twitter.setBackgroundResource(R.drawable.share_off);
						}
					}
				});

				dialog.show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				TalvezoLog.e("talvezo", "error initDialogSetting", volleyError);
				final String defaultStringResponse = "";
				final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
				analytics.sendEvent("error.GET_THANK_COUNTER." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
			}
		});
		mQueue.add(builderGetThankCounter);


		Button ok = dialog.findViewById(R.id.imageView_talvezo_sdk_OK); //Ok
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TalvezoSharedTools.share(TalvezoAnswerReceivedFeed.this, thank.getThankId(), mtfan, share);
				dialog.dismiss();
				mtfan = false;
				share = false;
				TalvezoUtils.showSuccesToast(TalvezoAnswerReceivedFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);
			}
		});


	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports screen start and stop to Google Analytics so its activity tracking covers this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Crete the menu of Inapropriate option.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is opened from the report icon wired in onCreate.
		getMenuInflater().inflate(R.menu.inapropriate_menu, menu);
		return true;
	}

	/**
	 * Option menu pressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Reporting posts the current user and the shown answer id; the reply is ignored except
		// that failures are sent to analytics.
		if (id == R.id.talvezo_sdk_inappropriate) {


			JsonObject body = new JsonObject();
			body.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(TalvezoAnswerReceivedFeed.this).getUserId());
			body.addProperty("dataId", mTalvezoAnswer.getAnswerId());


			mQueue.add(mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_REPORT,
					body
					, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					final String defaultStringResponse = "";
					final String headers = volleyError.networkResponse != null && volleyError.networkResponse.headers != null ? volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString() : defaultStringResponse;
					analytics.sendEvent("error.POST_REPORT." + (volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : "No_Response_Code") + "." + mUserId + "." + TalvezoDefinitions.mode, headers, getApplicationContext());
				}
			}));

			// Consumes the selection; no feedback is shown to the user.
			return true;
		}


		return R.id.talvezo_sdk_cancel == R.id.talvezo_sdk_inappropriate;
	}
}
