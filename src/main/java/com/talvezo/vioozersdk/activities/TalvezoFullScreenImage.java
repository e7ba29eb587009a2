/*
 * Displays a bitmap taken from TalvezoGlobalParameters and lets the user save it as a JPEG, or
 * save it and then share it. Each button runs saveToFile on an AsyncTask background thread behind
 * a non-cancelable progress dialog, then acts on the UI thread: it shows a success toast, or opens
 * an ACTION_SEND chooser holding a FileProvider URI. getSavePath picks a Talvezo_Images folder on
 * mounted external storage or the app's files directory. isInSaveFolder rejects names that resolve
 * outside that folder. isFront, kept by the lifecycle callbacks, decides whether the dialog may be
 * shown.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoSuccessType;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the answer picture from TalvezoGlobalParameters full screen, with buttons to save it to
 * the device or to save it and then share it.
 */
public class TalvezoFullScreenImage extends Activity {

	/**
	 * Created on first use by displayProgressDialog and reused for every later save.
	 */
	private ProgressDialog progressDialog;
	private ImageView talvezo_sdk_pic;
	private Button button_save_image;
	private Button button_share_image;
	/**
	 * Read once in onCreate and set on the view again in each onResume.
	 */
	private Bitmap bmpImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFront = true;
		Log.e("dev_user", "TalvezoFullScreenImage");
		TalvezoLog.setContext(getApplicationContext());
		setContentView(R.layout.layout_picture);
		// Becomes the saved file's name inside the save folder, through getFullFilename.
		String imageName = getIntent().getStringExtra("IMAGE_NAME_FULL_SCREEN");
		talvezo_sdk_pic = findViewById(R.id.talvezo_sdk_pic);
		button_save_image = findViewById(R.id.button_save_image);
		button_share_image = findViewById(R.id.button_share_image);
		bmpImage = TalvezoGlobalParameters.getGlobalParameter(this).getAnswerPic();
		// The listeners capture this bitmap and name, so a later change to the global picture does
		// not reach these buttons.
		initClicks(bmpImage,imageName);
	
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		talvezo_sdk_pic.setImageBitmap(bmpImage);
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
	    // Joins with "/": a save folder ending in Talvezo_Images and "a.jpg" give
	    // ".../Talvezo_Images/a.jpg". A name like "../a.jpg" passes through unchanged and is left
	    // to isInSaveFolder.
	    return path.getAbsolutePath() + "/" + filename;
	}

	/**
	 * Calls getSavePath again, so the folder choice is made afresh. "../a.jpg" resolves to the
	 * folder's parent and returns false. An IOException from canonicalisation goes to saveToFile's
	 * catch.
	 */
	private boolean isInSaveFolder(String path) throws IOException {
	    String base = getSavePath().getCanonicalPath();
	    String target = new File(path).getCanonicalPath();
	    // Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling such
	    // as ".../Talvezo_Images2/a.jpg" from matching the base ".../Talvezo_Images".
	    return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Runs on the AsyncTask background thread. Returns false for a name outside the save folder,
	 * or when opening or compressing throws; the exception is logged, not rethrown.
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
	        // the same name is truncated and overwritten.
	        try (FileOutputStream out = new FileOutputStream(path)) {
	            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
	            out.flush();
	        }
	        written = true;
	        // Runs after the stream is closed, so the gallery row points at a complete file.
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
				// Nothing was written, so there is nothing to share.
				if (!result) {
					return;
				}
				// saveToFile returns only whether it wrote, so the path is rebuilt from the same name.
				String path = getFullFilename(imageName);
				final Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// getUriForFile needs a provider registered under this authority whose paths cover
				// the save folder; otherwise it throws IllegalArgumentException here on the UI
				// thread.
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(TalvezoFullScreenImage.this, getPackageName() + ".talvezo.files", new File(path)));
				// Grants the app picked in the chooser temporary read access to the content URI.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.talvezo_share_image_title));
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
				super.onPostExecute(result);
			}

		}.execute();

	}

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
					// A failed save shows nothing; its cause is only in the log.
					TalvezoUtils.showSuccesToastNoCondetion(TalvezoFullScreenImage.this, TalvezoSuccessType.SUCCESS_GENERAL);
				}
				super.onPostExecute(result);
			}
		}.execute();
	}



	/**
	 * Adds a MediaStore row whose DATA column points at the existing file, with DATE_TAKEN set to
	 * the current epoch milliseconds; the file itself stays where it is.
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
	        // folder is left as it is.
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
				// Made non-cancelable so back cannot close it while the file is being written.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
				}
				progressDialog.show();
			}
		}
		catch (Exception e) {
			// show can throw, for example when the activity's window is gone; the error is logged
			// and the task carries on without a dialog.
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
		// Analytics start and stop are paired across onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
