/*
 * Shows the image at the "url" intent extra in the fullscreenIM view, loaded by Picasso, with no
 * save or share actions.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;

public class TalvezoQuesiotnMediaFullScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvezo_question_media_full_screen);
		ImageView fullscreenImage = findViewById(R.id.fullscreenIM);
		String url = getIntent().getStringExtra("url");
		// Picasso loads asynchronously, so the view stays empty until the image arrives.
		Picasso.with(this).load(url).into(fullscreenImage);
	}
}
