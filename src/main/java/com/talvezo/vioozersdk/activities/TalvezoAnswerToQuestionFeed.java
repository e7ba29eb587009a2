/*
 * Shows one feed question taken from the launching intent, with its text, titles and a fixed map
 * pin, and lets the user answer it with text and an optional photo, resend it, or report it.
 * onCreate reads the feed item, marks it read and builds the screen in initUI. initUI either wires
 * the answer form or, when the user may not answer, turns the main button into a resend or a
 * close. An answer is posted through the shared Volley queue, and a photo follows using the answer
 * id from the reply, retried smaller on failure. Lifecycle callbacks post status events for the
 * question, and flags separate a camera round-trip from real backgrounding.
 */
package com.talvezo.vioozersdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoAnswer;
import com.talvezo.vioozersdk.models.TalvezoFeed;
import com.talvezo.vioozersdk.models.TalvezoQuestionFeed;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.services.BalconyLocationService;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoBitmapScaler;
import com.talvezo.vioozersdk.util.TalvezoCommonConsts;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoImageProcessing;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoMapsUtils;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;
import com.talvezo.vioozersdk.util.TalvezoSharedTools;
import com.talvezo.vioozersdk.util.TalvezoSuccessType;
import com.talvezo.vioozersdk.util.TalvezoUtils;
import com.talvezo.vioozersdk.util.TalvezoUtilsBase64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * One button id serves as send, resend and close. Which role it has depends on canIAnswer and the
 * feed item's relevance, decided once in initUI.
 */
public class TalvezoAnswerToQuestionFeed extends FragmentActivity {
	private EditText mAnswer;
	/**
	 * Lifecycle flags for the status events: goToCameraActivity keeps onStop from reporting
	 * background, and returnFromCameraActivity keeps onResume from reporting a reopen.
	 * openFromBackground is false only until the first onResume. typing limits the typing event to
	 * once per resume.
	 */
	private boolean returnFromCameraActivity, openFromBackground,typing,canIAnswer,goToCameraActivity;
	private ProgressDialog progressDialog;
	private TalvezoVolleyRequestFactory mFactory;
	private RequestQueue mQueue;
	private TalvezoQuestionFeed mTalvezoQuestion;
	private String mUserId, mQuestionId;
	/**
	 * Tag set on the report request, so Volley's cancel-by-tag can drop it.
	 */
	private static final String V_TAG = "volley_tag_to_cancel_request";
	private ImageView report, mCameraButton, talvezo_tutorial;
	private boolean isFront;
	/**
	 * Directory that holds temp.jpg, the file the camera writes and onPhotoTaken reads back.
	 */
	private File mFile;
	private GoogleMap mMap;
	private TextView numOfChar;
	private TextView mQuestion;
	private TalvezoAnalyticsSdk analytics;
	/**
	 * Toggled by the first share control and passed to TalvezoSharedTools.share together with
	 * share.
	 */
	private boolean mtfan = false;
    private boolean share = false;
    /**
     * The scaled, rotated photo from the camera. A non-null value marks the answer as having a
     * picture and starts the upload once the answer is accepted.
     */
    private Bitmap pic = null;
	/**
	 * Source of the question id, the answer permission, the relevance flag and the payload used
	 * for a resend.
	 */
	private TalvezoFeed feedElement;

	/**
	 * Order matters here: mUserId, mFactory, mQueue and analytics must be set before markAsRead
	 * queues its request, and initUI must run before the report view is looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.e("dev", "TalvezoAnswerToQuestionFeed");


		TalvezoLog.setContext(getApplicationContext());
		isFront = true;

		analytics = TalvezoAnalyticsSdk.getInstance(getApplicationContext());

		TalvezoMapsUtils.ensureGooglePlayUpdate(this);//we have to make sure play services are updated
	
		Intent intent = getIntent();

		// The intent must carry a TalvezoFeed under "FEED_EXTRA". It is dereferenced below without
		// a check.
		feedElement = (TalvezoFeed) intent.getSerializableExtra("FEED_EXTRA");

		mUserId = TalvezoGlobalParameters.getGlobalParameter(this).getUserId();
		mFactory = new TalvezoVolleyRequestFactory(this);
		mQueue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
		// The data id is used as the question id in every request this screen sends.
		mQuestionId = feedElement.getDataId();

		canIAnswer = feedElement.isCanIAnswer();

		mTalvezoQuestion = feedElement.getQuestion();
		openFromBackground = false;
		goToCameraActivity = false;
		returnFromCameraActivity = false;
		// initUI also dereferences mTalvezoQuestion and its location without a check, so both must
		// be present whenever a question id exists.
		if (mQuestionId != null) {
			// Only with a question id is the question marked read and the layout set. Without one
			// the screen stays empty.
			markAsRead(mQuestionId);
			initUI();
		}

		if(mTalvezoQuestion != null) {

			// A result of -1 means no matching push was found. Any other value is taken as a
			// notification id.
			int uuiDfromTalvezoPush = TalvezoUtils.getUUIDfromTalvezoPush("","",  mQuestionId,"");
			if (uuiDfromTalvezoPush != -1) {

				TalvezoLog.e("talvezo","re notify push ** try to delete ** id=" + uuiDfromTalvezoPush);

				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(uuiDfromTalvezoPush);
				// Stores true under the notification id as a string, for example key "17" for id
				// 17.
				TalvezoSharedPreferencesStore.putInSharedPreferences(true, "" + uuiDfromTalvezoPush, this);
			}
		}

		// This view exists only in the layout that initUI sets.
		report = findViewById(R.id.report_answer_to_question);
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options menu built in onCreateOptionsMenu holds the single report item.
				openOptionsMenu();
			}
		});
	}

	/**
	 * Builds the whole screen from mTalvezoQuestion. Its last steps depend on canIAnswer: answer
	 * mode wires the text box, counter and camera, and the other mode hides the answer box and
	 * gives the button a new role.
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		setContentView(R.layout.layout_answer_to_question);

		talvezo_tutorial=findViewById(R.id.talvezo_tutorial);


		final ScrollView sv=findViewById(R.id.scrollView1);
		final LinearLayout layout_talvezo_sdk_question_receive_title=findViewById(R.id.layout_talvezo_sdk_question_receive_title);
		sv.setEnabled(false);
		final RelativeLayout answerLayout = findViewById(R.id.talvezo_sdk_answer);
		// Hide the question while the answer layout is pushed up (keyboard shown)
		answerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
       // A larger top means the answer box moved back down. The question shows again after a 600
       // ms delay, while hiding happens at once. An unchanged top does nothing.
       if (top > oldTop){
   		sv.postDelayed(new Runnable() {
		public void run() {
   		sv.setVisibility(View.VISIBLE);
   		layout_talvezo_sdk_question_receive_title.setVisibility(View.VISIBLE);

		}
		}, 600);
       }
       if (top < oldTop){
   		sv.setVisibility(View.GONE);
   		layout_talvezo_sdk_question_receive_title.setVisibility(View.GONE);

       }

			}
		});


		RelativeLayout poweredByLayout = findViewById(R.id.talvezo_sdk_powered_by_talvezo_layout);
		// A stored false hides the powered-by strip, and any true value keeps it visible.
		Boolean toShowTalvezoRights = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowTalvezoRights, this);
		if (!toShowTalvezoRights) {
			poweredByLayout.setVisibility(View.GONE);
		}

		// Captured as final so the map callback, which runs later, can read its coordinates and
		// address.
		final TalvezoLocation talvezoLocation = mTalvezoQuestion.getLocation();
		final String address = talvezoLocation.getAdress();

		setTitle();

		mQuestion = findViewById(R.id.textView_talvezo_sdk_question_receive_body);
		mQuestion.setText(mTalvezoQuestion.getText());
		// The picture prompt appears only when the requested media type equals the image
		// constant's name. A null type keeps it hidden.
		if (mTalvezoQuestion.getRequestedMediaType() != null && mTalvezoQuestion.getRequestedMediaType().equals(TalvezoCommonConsts.MEDIA_TYPE.image.toString())) {

			RelativeLayout relativeLayoutAskForPicture = findViewById(R.id.relative_layout_ask_for_picture);
			relativeLayoutAskForPicture.setVisibility(View.VISIBLE);
		}
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_answer);

		// The fragment is created and committed only when the layout does not already hold one
		// under this id.
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.map_answer, mapFragment).commit();
		}
		mapFragment.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(GoogleMap map) {
				mMap = map;
				final LatLng l1 = new LatLng(talvezoLocation.getLatitude(), talvezoLocation.getLongitude());
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_question);
				mMap.addMarker(new MarkerOptions().position(l1).title(address).icon(icon));
				mMap.moveCamera(CameraUpdateFactory.newLatLng(l1));
				// The camera first jumps to the pin, then animates to zoom level 15.
				mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
				mMap.getUiSettings().setZoomControlsEnabled(false);

				// With every gesture off, the map stays a fixed view of the pin.
				mMap.getUiSettings().setAllGesturesEnabled(false);
			}
		});

		Resources res = getResources();
		mAnswer = findViewById(R.id.textView_talvezo_sdk_write_answer_body);
		mAnswer.requestFocus();

		// Touching the question text or the center frame closes the keyboard. Returning true
		// consumes the touch, so those views get no further touch handling.
		View.OnTouchListener hideKeyboard = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		};
		((TextView) findViewById(R.id.textView_talvezo_sdk_question_receive_body)).setOnTouchListener(hideKeyboard);
		((FrameLayout) findViewById(R.id.center_frame)).setOnTouchListener(hideKeyboard);

		// Both run in either mode. In the non-answer branch the button's click listener is then
		// replaced, because a view keeps only one click listener.
		initShareFunctoinality();
		sendAnswer();
		
		// The greeting is placed before the watcher is added, so filling it in does not count as
		// typing or send a typing event.
		if (canIAnswer) {
     Picasso.with(this)  
     .load(R.drawable.tutorial_05)
     .into(talvezo_tutorial);
			preTextAnswer(res);

			numOfChar = findViewById(R.id.talvezo_sdk_answer_num_of_chars);
			// The first count uses the number in the string resource minus the greeting's length.
			// Later counts come from the watcher.
			numOfChar.setText(Integer.toString(Integer.parseInt(res.getString(R.string.talvezo_sdk_number_of_characters)) - mAnswer.getText().length()));
			initPictureSettings();

			addCharacterCounter();

		} else {

			RelativeLayout relativeLayout = findViewById(R.id.talvezo_sdk_answer);
			relativeLayout.setVisibility(View.GONE);
			Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question);
			ok.setBackgroundResource(R.color.talvezo_sdk_bg_powered_by_talvezo);
			ok.setEnabled(true);

			// A feed item that is no longer relevant gets a resend button. Otherwise the button
			// shares and closes the screen.
			if (!feedElement.isRelevant()) {

				initSendAgainQuestion();
			}
			else {
				ok.setText(getString(R.string.talvezo_ok));
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TalvezoSharedTools.share(TalvezoAnswerToQuestionFeed.this, mQuestionId, mtfan, share);
						finish();
					}
				});
			}
		}
		
		// Both the tutorial image and the transparent overlay end up hidden in every branch.
		talvezo_tutorial.setVisibility(View.GONE);
		
		findViewById(R.id.talvezo_transperentView).setVisibility(View.GONE);
	}


	/**
	 * Shows the shared dialog only while the activity is in front. It is built once, reused, and
	 * cannot be cancelled, so it stays up until dismissProgressDialog. Errors from show are logged
	 * and do not propagate.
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
	 * An open dialog is dismissed also while the activity is not in the foreground.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				// No dismiss once finish has been called. The resend callbacks therefore dismiss
				// first and finish after.
				if (!isFinishing())

					progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		// Cleared here and set again in onResume, so dialogs are shown only while the activity is
		// in the foreground.
		isFront = false;
		super.onPause();
	}

	/**
	 * Turns the main button into a resend. One tap shares, posts the feed item's regular question
	 * again, and closes the screen on either outcome.
	 */
	private void initSendAgainQuestion() {
		final Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question);
		ok.setText(R.string.talvezo_resend);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				displayProgressDialog();
				// Disabled so a second tap cannot queue a duplicate resend while the request runs.
				view.setEnabled(false);
				TalvezoSharedTools.share(TalvezoAnswerToQuestionFeed.this, mQuestionId, mtfan, share);

				TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(TalvezoAnswerToQuestionFeed.this);
				RequestQueue queue = TalvezoVolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
				// The queue comes from the same singleton as mQueue. The body is built from the
				// feed item's regular question.
				queue.add(factory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_QUESTION, feedElement.getRegularQuestion(TalvezoAnswerToQuestionFeed.this),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								
								TalvezoLog.e("talvezo", "response resend " + response);

								TalvezoUtils.showSuccesToastNoCondetion(TalvezoAnswerToQuestionFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);

								dismissProgressDialog();
								finish();
							}
						},

						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								TalvezoLog.e("talvezo", "response resend error", error);

								String jsonHeaders = "";

								if (error.networkResponse != null && error.networkResponse.headers != null) {
									// Header maps whose text is longer than 450 characters are cut
									// to their first 450. Shorter ones are sent whole.
									jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
								}
								
								int statusCode = -1;
								if (error.networkResponse != null) {
									statusCode = error.networkResponse.statusCode;
								}
								
								// For example, a 404 reply gives "404", and a network failure with
								// no reply gives "No_Response_Code". Status -1 itself is never
								// sent.
								String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
								
								// The event name joins the request type, the status code, the user
								// id and the mode, such as error.POST_SEND_QUESTION.404 followed
								// by the last two.
								analytics.sendEvent("error" + ".POST_SEND_QUESTION." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());
								dismissProgressDialog();
								finish();
							}
						}));
			}
		});
	};

	/**
	 * Wires the send button for answer mode. Sending starts the location service, posts the
	 * answer, and closes the screen at once without waiting for the reply.
	 */
	private void sendAnswer() {
		Button sendAnswer1 = findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question);
		sendAnswer1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing is sent when the text is empty and there is no photo. A photo alone is
				// enough.
				if (TextUtils.isEmpty(mAnswer.getText().toString()) && pic == null)
					return;
				TalvezoAnalyticsSdk.getInstance(TalvezoAnswerToQuestionFeed.this).sendEvent("Button Answer To Question", "" + mAnswer.getText().toString(), TalvezoAnswerToQuestionFeed.this);
				// Disabled before queueing, so a double tap cannot post the answer twice.
				arg0.setEnabled(false);
				// Started with the action string "talvezo_answer" on every send, before the
				// request is built.
				Intent serviceIntent = new Intent(TalvezoAnswerToQuestionFeed.this, BalconyLocationService.class);
				serviceIntent.setAction("talvezo_answer");
				startService(serviceIntent);

				boolean hasPicture = (pic != null) ? true : false;

				TalvezoAnswer answer = new TalvezoAnswer(mAnswer.getText().toString(), mQuestionId, hasPicture, false, mUserId);
				// The answer carries the text, the question id, the picture flag and the user id.
				// The photo itself is not in it.
				Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_ANSWER, answer, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						TalvezoLog.d("talvezo", "success to send answer");

						// make a happy notification
						TalvezoUtils.showSuccesToastNoCondetion(TalvezoAnswerToQuestionFeed.this, TalvezoSuccessType.SUCCESS_GENERAL);

						// The photo is uploaded only after the answer is accepted, because the
						// upload needs the answer id from this reply.
						if (pic != null) {

							// Gets the id of the answer object, the picture is sent for it.
							Gson gson = new Gson();
							// The reply JSON is read as a flat key-to-string map, and only
							// answerId is taken from it.
							Properties answer = gson.fromJson(response, Properties.class);
							String answerId = answer.getProperty("answerId");

							TalvezoSharedTools.share(TalvezoAnswerToQuestionFeed.this, answerId, mtfan, share);

							sendPicture(answerId, pic);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						//analystics should have header...
						String jsonHeaders = "";
						if (error.networkResponse != null && error.networkResponse.headers != null) {
							jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
						}
						int statusCode = -1;
						if (error.networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}
						
						String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
						
						analytics.sendEvent("error" + ".POST_SEND_ANSWER." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());

						TalvezoLog.e("talvezo", "failed to send answer: " + error, error);
						// Only a no-connection error shows a toast. Other failures go to analytics
						// and the log alone.
						if (error instanceof NoConnectionError) {
							TalvezoUtils.showNoInternetToastNoCondetion(TalvezoAnswerToQuestionFeed.this);
						}


					}
				});

				// The activity finishes right after queueing. The listeners still run when the
				// reply comes back, and they keep the fields they use reachable.
				mQueue.add(request);
				finish();
			}
		});
	}

	/**
	 * First upload: the photo as kept from onPhotoTaken, JPEG-encoded to Base64 in a JSON body
	 * with answerId and encoding. On a request error it moves to the scaling overload. An
	 * exception while building the request is logged and nothing is retried.
	 */
	private void sendPicture(final String answerId, final Bitmap imagePressend) {
		
		TalvezoLog.d("talvezo", "try to send picture");
		try {
			String imageData = convertToBase64(imagePressend);
			JsonObject picJson = new JsonObject();
			picJson.addProperty("answerId", answerId);
			picJson.addProperty("imageData", imageData);
			picJson.addProperty("encoding", "base64");
			Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_PIC, picJson, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					TalvezoLog.d("talvezo", "success to send picture");
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					String jsonHeaders = "";
					if (error.networkResponse != null && error.networkResponse.headers != null) {
						jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
					}
					
					int statusCode = -1;
					if (error.networkResponse != null) {
						statusCode = error.networkResponse.statusCode;
					}
					
					String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
					
					analytics.sendEvent("error" + ".POST_SEND_PIC." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());

					TalvezoLog.e("talvezo", "failed to send picture - scale and re send 1", error);
					// Starts the scaled retries at size argument 640, step 1.
					sendPicture(answerId, imagePressend, 640, 1);
				}
			});
			mQueue.add(request);
		} catch (Exception e) {
			TalvezoLog.e("talvezo", "error on sendPicture", e);
		}
	}

	// Retries the upload with a smaller picture, up to three tries in all
	private void sendPicture(final String answerId, final Bitmap imagePressend, final int i, final int j) {
		// Trace: a call with (640, 1) sends at 640 and, on error, calls (320, 2). That call sends
		// at 320 and, on error, calls (213, 3). That last call returns here without sending,
		// because 4 exceeds 3.
		int nextScale = j + 1;
		if (nextScale > 3) {
			return;
		}
		TalvezoLog.d("talvezo", "try to send picture");
		try {
			// Each retry scales from the original photo, not from the previous smaller copy.
			Bitmap scaledBitmap = TalvezoBitmapScaler.scaleToActualAspectRatio(imagePressend, i);
			String imageData = convertToBase64(scaledBitmap);
			JsonObject picJson = new JsonObject();
			picJson.addProperty("answerId", answerId);
			picJson.addProperty("imageData", imageData);
			picJson.addProperty("encoding", "base64");
			Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SEND_PIC, picJson, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					String jsonHeaders = "";
					if (error.networkResponse != null && error.networkResponse.headers != null) {
						jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
					}

					int statusCode = -1;
					if (error.networkResponse != null) {
						statusCode = error.networkResponse.statusCode;
					}
					
					String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
					
					analytics.sendEvent("error" + ".POST_SEND_PIC." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());

					TalvezoLog.e("talvezo", "failed to send picture - scale and re send " + nextScale, error);
					// The next size is 640 divided by the new step, not the current size halved.
					sendPicture(answerId, imagePressend, 640 / nextScale, nextScale);
				}
			});
			mQueue.add(request);
		} catch (Exception e) {
			TalvezoLog.e("talvezo", "error", e);
		}
	}

	/**
	 * The first toggle works only when the stored preference allows it; otherwise its container is
	 * hidden and mtfan stays false. The second toggle is always wired. Both flags are passed to
	 * TalvezoSharedTools.share.
	 */
	private void initShareFunctoinality() {
		// Wires the two share toggles. Each tap flips its flag and swaps the matching on/off
		// drawable.
		final ImageView fb = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook);
		boolean toShowMtfan = TalvezoSharedPreferencesStore.getFromPreferences(Boolean.class, TalvezoDefinitions.toShowMtfan, this);
		if (toShowMtfan) {
			RelativeLayout relativeScrollLayout = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container);
			relativeScrollLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag starts false and flips on every tap, so an even number of taps
					// leaves it off.
					mtfan = !mtfan;
					if (mtfan) {
						fb.setBackgroundResource(R.drawable.mtfan_on);
					}
					else {
						fb.setBackgroundResource(R.drawable.mtfan_off);
					}

				}
			});
		}
		else {
			RelativeLayout relativeScrollLayout = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_facebook_container);
			relativeScrollLayout.setVisibility(View.GONE);
		}

		final ImageView twitter = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter);
		RelativeLayout relativeScrollLayout = findViewById(R.id.imageView_talvezo_sdk_layout_ask_share_via_twitter_container);
		relativeScrollLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle pattern for the second control, which is always shown.
				share = !share;
				if (share) {
					twitter.setBackgroundResource(R.drawable.share_on);
				}
				else {
					twitter.setBackgroundResource(R.drawable.share_off);
				}

			}
		});
	}

	/**
	 * Adds the watcher that reports typing, re-enables the send button, and updates the
	 * remaining-character count on every change.
	 */
	private void addCharacterCounter() {

		TextWatcher mTextEditorWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Sends the typing status once. onResume clears the flag, so it can be sent again
				// after the screen returns.
				if(!typing){
				typing=!typing;
				answerStatus(answerStatusType.typing);
				}
				
				Button ok = findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question);
				ok.setBackgroundResource(R.color.talvezo_sdk_bg_powered_by_talvezo);
				ok.setEnabled(true);

				mAnswer.setTextColor(Color.BLACK);
				// Counted against a fixed 140. For example, 25 characters leave 115, and 150 leave
				// -10, since the count can go negative.
				int remaining = 140 - mAnswer.getText().toString().length();
				numOfChar.setText(Integer.valueOf(remaining).toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		};
		mAnswer.addTextChangedListener(mTextEditorWatcher);
	}

	/**
	 * Creates the photo directory under external storage, then lets the camera button start a
	 * capture.
	 */
	private void initPictureSettings() {

		// mkdirs result is not checked. A directory that already exists is fine.
		mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.quickode.vioozersdk/files");
		mFile.mkdirs();
		mCameraButton = findViewById(R.id.imageView_talvezo_sdk_picture_to_answer);

		mCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto(v);
			}
		});
	}

	/**
	 * Starts the external camera, asking it to write the full image to temp.jpg in mFile.
	 */
	public void takePhoto(View v) {
		TalvezoAnalyticsSdk.getInstance(this).sendEvent("Button Open Camera", "", this);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to temp.jpg under mFile, and onPhotoTaken reads the same path, so the
		// two must stay in step.
		// A file: uri may not leave the app; the camera gets a content: uri to the same file.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".talvezo.files", new File(mFile + "/temp.jpg"));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// Sets goToCameraActivity before leaving, so the onStop that follows does not report
		// background.
		answerStatus(answerStatusType.openCamera);

		goToCameraActivity=true;
		// Request code 0 is the only code onActivityResult handles.
		startActivityForResult(cameraIntent, 0);
	}

	/**
	 * Runs before onResume. Setting returnFromCameraActivity here keeps that onResume from
	 * reporting a reopen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		goToCameraActivity=false;
		returnFromCameraActivity=true;
		// Codes other than 0, and results other than OK or cancelled, get no status event and no
		// photo.
		switch (requestCode) {
			case 0:
				switch (resultCode) {
					case Activity.RESULT_OK:
						onPhotoTaken();
						break;

					case Activity.RESULT_CANCELED:
						TalvezoLog.i("talvezo", "User cancelled take pic");
						answerStatus(answerStatusType.closeCamera);
						break;

				}
				break;
		}

	}

	/**
	 * Posts a status event for this question with userId, questionId and the action name. Success
	 * is ignored, and errors are only reported to analytics.
	 */
	private void answerStatus(answerStatusType answerstatustype) {
		JsonObject answerStatus=new JsonObject();
		answerStatus.addProperty("userId", TalvezoGlobalParameters.getGlobalParameter(this).getUserId());
		answerStatus.addProperty("questionId", mQuestionId);
		// The enum constant's name is the value sent. For example, openCamera is sent as
		// "openCamera".
		answerStatus.addProperty("action", answerstatustype.toString());
		mQueue.add(mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_ANSWER_STATUS,
						answerStatus, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {

								String jsonHeaders = "";
								if (error.networkResponse != null && error.networkResponse.headers != null) {
									jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
								}

								int statusCode = -1;
								if (error.networkResponse != null) {
									statusCode = error.networkResponse.statusCode;
								}
								
								String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
								
								analytics.sendEvent("error" + ".POST_ANSWER_STATUS." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());


							}
						}));
	}

	/**
	 * The constant names are the action strings sent by answerStatus, so renaming one changes what
	 * is sent.
	 */
	private enum answerStatusType {
		open,
		close,
		openCamera,
		takePicture,
		closeCamera,
		typing,
		background,
		reopenFromBackground
	}

	/**
	 * Puts the question's title and subtitle into the two header text views. The subtitle goes
	 * into the view whose id names the address.
	 */
	private void setTitle() {
		String title = mTalvezoQuestion.getTitle();
        String subtitle=mTalvezoQuestion.getSubtitle();

        TextView talvezoTitle = findViewById(R.id.textView_vioozersdk_question_receive_title);
        talvezoTitle.setText(title);
        TextView addressTitle = findViewById(R.id.textView_vioozersdk_queation_receive_address);
        addressTitle.setText(subtitle);
	}


	/**
	 * Prefills the answer with the greeting, a blank line and the closing line, both lines grayed.
	 */
	private void preTextAnswer(Resources res) {
		SpannableStringBuilder hello = new SpannableStringBuilder(
				res.getString(R.string.talvezo_sdk_hello) + "\n\n" + res.getString(R.string.talvezo_sdk_happy_to_help));

		// Gray out the greeting and the closing line
		hello.setSpan(new ForegroundColorSpan(Color.GRAY), 0, res.getString(R.string.talvezo_sdk_hello).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Worked example: for a greeting of length 2 the text is the greeting, "\n\n", then the
		// closing line. The gray spans cover indices 0–2 and from 4 to the end, leaving the blank
		// lines uncolored.
		hello.setSpan(new ForegroundColorSpan(Color.GRAY), (res.getString(R.string.talvezo_sdk_hello) + "\n\n").length(),
				(res.getString(R.string.talvezo_sdk_hello) + "\n\n" + res.getString(R.string.talvezo_sdk_happy_to_help)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Set the Text to the views TextView Reference
		mAnswer.setText(hello);
		// The cursor goes one past the greeting, onto the first of the two newlines, so typing
		// starts between the greeting and the closing line.
		mAnswer.setSelection(res.getString(R.string.talvezo_sdk_hello).length() + 1);
	}

	/**
	 * Posts userId and dataId to mark the item read. The reply's status field is only logged.
	 */
	private void markAsRead(String mDataId) {
		final String dataId = mDataId;
		JsonObject id = new JsonObject();
		id.addProperty("userId", mUserId);
		id.addProperty("dataId", dataId);
		Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_MARK_AS_READ, id, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JsonParser parser = new JsonParser();
				JsonElement tradeElement = parser.parse(response);
				JsonObject trade = tradeElement.getAsJsonObject();
				// The reply must be a JSON object that holds "status". The value is read as a
				// string.
				String status = trade.get("status").getAsString();
				TalvezoLog.e("talvezo", "mark as read " + dataId + " was " + status);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				String jsonHeaders = "";
				if (error.networkResponse != null && error.networkResponse.headers != null) {
					jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
				}

				int statusCode = -1;
				if (error.networkResponse != null) {
					statusCode = error.networkResponse.statusCode;
				}

				String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);

				analytics.sendEvent("error" + ".POST_MARK_AS_READ." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());

				TalvezoLog.e("talvezo", "error", error);

			}
		});
		mQueue.add(request);
	};

	/**
	 * Encodes the bitmap as JPEG at quality 88 and returns the bytes as a Base64 string.
	 */
	private String convertToBase64(Bitmap bm) {

		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();

		bm.compress(Bitmap.CompressFormat.JPEG, 88, byteArrayBitmapStream);

		try {
			// The checked IOException from flush must be caught, and it is ignored.
			byteArrayBitmapStream.flush();
		} catch (IOException e) {
		}

		String encodedBytes = TalvezoUtilsBase64.encodeToString(byteArrayBitmapStream.toByteArray(), false);

		// Not recycled: a refused upload is retried smaller from the same picture.
		return encodedBytes;
	}

	/**
	 * Loads temp.jpg at size argument 640, corrects its orientation from the same file, shows it
	 * as the camera thumbnail, and enables sending. An exception is logged, and pic keeps whatever
	 * value it held before the step that failed.
	 */
	private void onPhotoTaken() {
		try {
			File f = new File(mFile + "/temp.jpg");
			pic = new TalvezoBitmapScaler(f, 640).getScaled();
			pic = TalvezoImageProcessing.imageOreintationValidator(pic, mFile + "/temp.jpg");
			mCameraButton.setImageBitmap(pic);
			ImageView ok = findViewById(R.id.imageView_talvezo_sdk_picture_to_answer_full);
			ok.setVisibility(View.VISIBLE);

			Button sendButton = findViewById(R.id.imageView_talvezo_sdk_layout_ask_ask_question);
			sendButton.setBackgroundResource(R.color.talvezo_sdk_bg_powered_by_talvezo);
			sendButton.setEnabled(true);
			
			// Reported only after the photo loaded without an exception.
			answerStatus(answerStatusType.takePicture);
		} catch (Exception e) {
			TalvezoLog.e("talvezo", "error on photo taken", e);
		}

	}

	/**
	 * Sends open on the first resume and reopenFromBackground on later ones, except right after
	 * the camera returns. It then arms the flags for the next pass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		typing=false;
		if(openFromBackground){
			if(!returnFromCameraActivity)
				answerStatus(answerStatusType.reopenFromBackground);
		}

		else
			answerStatus(answerStatusType.open);
		// Set after the check, so only the very first resume sends open.
		openFromBackground = true;
		returnFromCameraActivity=false;
		isFront = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving for the camera is not reported as going to the background.
		if(!goToCameraActivity)
			answerStatus(answerStatusType.background);
		// Paired with reportActivityStart in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent from onDestroy, using the queue and the ids set in onCreate.
		answerStatus(answerStatusType.close);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inapropriate_menu, menu);
		// Returning true makes the menu show, including when the report view opens it.
		return true;
	}

	/**
	 * The report item posts userId and dataId for this question. Success is ignored, and errors go
	 * to analytics.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == R.id.talvezo_sdk_inappropriate) {

				JsonObject id = new JsonObject();
				id.addProperty("userId", mUserId);
				id.addProperty("dataId", mQuestionId);

				Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_REPORT, id, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String jsonHeaders = "";
						if (error.networkResponse != null && error.networkResponse.headers != null) {
							jsonHeaders = (error.networkResponse.headers.toString().length() > 450) ? error.networkResponse.headers.toString().substring(0, 450) : error.networkResponse.headers.toString();
						}

						int statusCode = -1;
						if (error.networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}
						
						String messageResponseCodeId = error.networkResponse == null ? "No_Response_Code" : String.valueOf(statusCode);
						
						analytics.sendEvent("error" + ".POST_REPORT." + messageResponseCodeId + "." + mUserId + "." + TalvezoDefinitions.mode, "" + jsonHeaders, getApplicationContext());

					}
				});
				request.setTag(V_TAG);
				mQueue.add(request);

				// Returning true marks the item as handled. Any other item returns false, so it
				// passes on to default handling.
				return true;
		}
		return false;
	}
}
