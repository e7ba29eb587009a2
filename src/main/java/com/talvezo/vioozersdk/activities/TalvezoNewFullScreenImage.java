/*
 * Loads an image from the source named in the intent through Picasso into a ZoomImageView and,
 * once it loads, wires the save and share buttons to the displayed bitmap. Saving writes a JPEG on
 * an AsyncTask background thread into the folder chosen by getSavePath and adds it to the gallery.
 * Sharing saves the same way, then posts a POST_NEW_SHARE request through the shared Volley queue.
 * On reply it passes the file path, with the returned share text and URL, to
 * TalvezoSharedTools.newInstagramShare. A non-cancelable progress dialog covers each operation and
 * is shown only while isFront is true.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.quickode.vioozersdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.custom_views.ZoomImageView;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.TalvezoAnalyticsSdk;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoSharedTools;
import com.talvezo.vioozersdk.util.TalvezoSuccessType;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Like TalvezoFullScreenImage, but loads the image through Picasso into a ZoomImageView. Sharing
 * first posts a POST_NEW_SHARE request, then passes the saved file to the Instagram share helper.
 */
public class TalvezoNewFullScreenImage extends Activity {

	private ProgressDialog progressDialog;
	private ZoomImageView talvezo_sdk_pic;
	private Button button_save_image;
	private Button button_share_image;
	private Bitmap bmpImage;
	/**
	 * Holds the activity itself for use inside anonymous callbacks, where this names the callback
	 * object.
	 */
	private Context mContext;
	/**
	 * Kept as a field because the Picasso callback reads it after onCreate returns.
	 */
	private String imageName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFront = true;
		Log.e("dev_user", "TalvezoNewFullScreenImage");
		TalvezoLog.setContext(getApplicationContext());
		setContentView(R.layout.layout_picture);
		mContext = this;

		// The extra is the Picasso load source; the picture is saved under the name after its last '/'.
		imageName = getIntent().getStringExtra("IMAGE_NAME_FULL_SCREEN");
		talvezo_sdk_pic = findViewById(R.id.talvezo_sdk_pic);
		button_save_image = findViewById(R.id.button_save_image);
		button_share_image = findViewById(R.id.button_share_image);
		
		// the buttons are only wired once the image has been loaded
		Picasso.with(this).load(imageName).into(talvezo_sdk_pic, new Callback() {
			
			@Override
			public void onSuccess() {
				// The cast expects Picasso to have set a BitmapDrawable; the bitmap saved later is
				// the one decoded for display.
				Bitmap bitmap = ((BitmapDrawable) talvezo_sdk_pic.getDrawable()).getBitmap();
				// For example, ".../photos/pic.jpg" gives "pic.jpg"; with no '/', lastIndexOf is
				// -1 and the whole string is kept.
				initClicks(bitmap,imageName.substring(imageName.lastIndexOf("/") + 1));
			}
		
			@Override
			public void onError() {
				
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
	}
	@Override
	protected void onPause() {
		// Cleared before super.onPause so a save started from now on shows no dialog.
		isFront = false;
		super.onPause();
	}









	private void initClicks(final Bitmap bmp,final String imageName) {
		button_save_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					saveImage(bmp,imageName);
				}catch (Exception e) {
					TalvezoLog.e("talvezo", "error saving image", e);
				}
			}
		});
		button_share_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					saveImageAndShare(bmp,imageName);
				}catch (Exception e) {
					TalvezoLog.e("talvezo", "error save and share image", e);
				}
			}
		});
	}


	public String getFullFilename(String filename) {
		File path = getSavePath();
		// A save folder ending in Talvezo_Images and "pic.jpg" give ".../Talvezo_Images/pic.jpg".
		return path.getAbsolutePath() + "/" + filename;
	}

	private boolean isInSaveFolder(String path) throws IOException {
		String base = getSavePath().getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Canonical paths resolve ".." and symlinks. The trailing separator stops
		// ".../Talvezo_Images2" from matching ".../Talvezo_Images".
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Runs on the background thread. Returns false for a name outside the save folder or when
	 * writing throws, and logs the exception.
	 */
	public boolean saveToFile(Bitmap image, String filename) {
		// True once the file is written, even if the gallery then refuses it.
		boolean written = false;
		try {
			String path = getFullFilename(filename);
			if (!isInSaveFolder(path)) {
				return false;
			}

			// try-with-resources closes the stream even if compress throws; an existing file with
			// the same name is overwritten.
			try (FileOutputStream out = new FileOutputStream(path)) {
				image.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.flush();
			}
			written = true;
			addImageToGallery(path);
		} catch (Exception e) {
			TalvezoLog.e("talvezo", "error saving image", e);
		}
		return written;
	}
	private void saveImageAndShare(final Bitmap bmp,
			final String imageName) {
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				// The dialog stays up from here through the network request. It is dismissed on a
				// failed save, on the reply or on the error.
				displayProgressDialog();
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... arg0) {
				return saveToFile(bmp, imageName);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				// Nothing was written, so there is nothing to share.
				if (!result) {
					dismissProgressDialog();
					return;
				}

				// User id 7 and an "image_extra_text" extra of "42" give
				// "userId=7&shareItemId=42".
				String params = "userId="+TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId()+"&shareItemId="+getIntent().getStringExtra("image_extra_text");
				TalvezoVolleyRequestFactory factory = new TalvezoVolleyRequestFactory(mContext);
				// Volley delivers onResponse and onErrorResponse on the main thread, so the dialog
				// and the share helper can be used directly.
				TalvezoVolleySingleton.getInstance(mContext).getRequestQueue().add(
						factory.createRequest(
								TalvezoVolleyRequestFactory.RequestType.POST_NEW_SHARE, params,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {

										Gson gson = new Gson();
										// The reply is read as flat JSON into Properties; a
										// missing shareURL or shareText key yields null.
										Properties prop = gson.fromJson(response, Properties.class);
										String shareUrl = prop.getProperty("shareURL");
										String shareText = prop.getProperty("shareText");

										dismissProgressDialog();

										// The path depends on getSavePath at this moment, the same
										// rule saveToFile used.
										String path = getFullFilename(imageName);
										TalvezoSharedTools.newInstagramShare(TalvezoNewFullScreenImage.this, path, shareText,shareUrl);


									}

								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										dismissProgressDialog();
										// The event name joins "error.POST_NEW_SHARE", the HTTP
										// status or "No_Response_Code", the user id and
										// TalvezoDefinitions.mode with dots, as in
										// "error.POST_NEW_SHARE.500.7.<mode>". The label is the
										// response headers' text cut to its first 450 characters,
										// or empty when there is no response or no headers.
										TalvezoAnalyticsSdk.getInstance(mContext).sendEvent("error.POST_NEW_SHARE."+(error.networkResponse!=null?error.networkResponse.statusCode:"No_Response_Code")+"."+TalvezoGlobalParameters.getGlobalParameter(mContext).getUserId()+"."+TalvezoDefinitions.mode, error.networkResponse != null && error.networkResponse.headers!=null? error.networkResponse.headers.toString().length() > 450?error.networkResponse.headers.toString().substring(0,450):error.networkResponse.headers.toString() :"" ,mContext);
										TalvezoLog.e("talvezo", "error share picture",error);
									}}));

			}

		}.execute();

	}

	/**
	 * Performs the same save as the share path, but ends in a success toast instead of a request.
	 */
	private void saveImage(final Bitmap bmp, final String imageName) {

		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				displayProgressDialog();
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Void... arg0) {
				return saveToFile(bmp, imageName);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				dismissProgressDialog();
				if (result) {
					// Only a written file gets the toast; a failure shows nothing beyond the log.
					TalvezoUtils.showSuccesToastNoCondetion(TalvezoNewFullScreenImage.this, TalvezoSuccessType.SUCCESS_GENERAL);
				}
				super.onPostExecute(result);
			}
		}.execute();
	}



	/**
	 * Inserts a MediaStore row whose DATA column points at the existing file, with DATE_TAKEN set
	 * to the current epoch milliseconds.
	 */
	public void addImageToGallery(String filepath) {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filepath);


		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}


	public static String getSDCardPath() {
		File path = Environment.getExternalStorageDirectory();
		return path.getAbsolutePath();

	}

	public File getSavePath() {
		File path;
		if (hasSDCard()) { // SD card
			path = new File(getSDCardPath() + "/Talvezo_Images/");
			// mkdir creates only the last folder, and its result is not checked; an existing
			// folder is kept.
			path.mkdir();
		} else {
			// Without mounted external storage, files go to the app's own files directory.
			path = getFilesDir();
		}
		return path;

	}
	private boolean isFront;
	protected void displayProgressDialog() {
		try{
			if(isFront){
				// Created on first use and reused; non-cancelable so back cannot close it
				// mid-operation.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
				}
				progressDialog.show();
			}
		}
		catch (Exception e) {
			// A failure to show is logged and the operation carries on without a dialog.
			TalvezoLog.e("talvezo", "error display dialog",e);
		}

	}
	protected void dismissProgressDialog(){
		if(progressDialog!=null && progressDialog.isShowing()){
			// Also dismissed while paused, so the screen is free when it returns.
			if(!isFinishing()){
				progressDialog.dismiss();	
			}
		}
	}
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
}
