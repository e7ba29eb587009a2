/*
 * Shows a title-less screen and, when started with the FROM_PUSH extra set, a non-cancelable
 * dialog holding the TITLE extra and the HTML TEXT extra. Images in the HTML load through
 * URLImageParser, and its links open on tap. The dialog's button dismisses it and finishes the
 * activity; without the flag only the plain layout appears.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.util.URLImageParser;

public class TalvezoGeneralMessageActivity extends Activity{
private RelativeLayout main_container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("dev_user", "TalvezoGeneralMessageActivity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_general_message_activity);
		main_container = findViewById(R.id.main_container);
		Intent intent = getIntent();
		// Each check is needed because getExtras can be null; a missing FROM_PUSH reads as false.
		if(intent!=null && intent.getExtras()!=null && intent.getExtras().getBoolean("FROM_PUSH")){
			String text = intent.getExtras().getString("TEXT");
			String title = intent.getExtras().getString("TITLE");
			
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_message_notification);
			TextView custom_title = dialog.findViewById(R.id.custom_title);
			custom_title.setText(title);
			
			TextView custom_message = dialog.findViewById(R.id.custom_message);
			custom_message.setText(Html.fromHtml(text,new URLImageParser(custom_message,this), null));
			custom_message.setMovementMethod(LinkMovementMethod.getInstance());
			// A fully transparent background lets the dialog layout's own shape show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			Button no_alert_button = dialog.findViewById(R.id.no_alert_button);
			no_alert_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
						finish();
					}
					
				}
			});
			// Back does not dismiss it, so only the button closes the dialog and the activity.
			dialog.setCancelable(false);
			dialog.show();
		}
	}}
