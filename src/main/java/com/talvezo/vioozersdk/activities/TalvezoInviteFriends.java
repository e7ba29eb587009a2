/*
 * Shows four invite options and hands each tap to the matching method of the invite-friends
 * listener held in TalvezoGlobalParameters. Every tap first stores false under the "toShowInvite"
 * preference key, then calls the listener. The screen itself stays open after a tap.
 */
package com.talvezo.vioozersdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

/**
 * Offers four invite channels, each handed off to the invite listener held in
 * TalvezoGlobalParameters.
 */
public class TalvezoInviteFriends extends Activity {

	/**
	 * Four tappable rows, one per channel, bound in onCreate.
	 */
	private LinearLayout fb_invite, whatsapp_invite, email_invite, sms_invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);
		fb_invite = findViewById(R.id.fb_invite);
		whatsapp_invite = findViewById(R.id.whatsapp_invite);
		email_invite = findViewById(R.id.email_invite);
		sms_invite = findViewById(R.id.sms_invite);
		Log.e("dev_user", "TalvezoInviteFriends");
		// All four handlers have this shape and differ only in the listener method they call.
		fb_invite.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Written before the listener runs, so the flag is stored even if the listener
				// call throws.
				TalvezoSharedPreferencesStore.putBooleanInviteFromPreferences("toShowInvite", false, TalvezoInviteFriends.this);
				// The listener is fetched on each tap, not cached, so it must be set in the global
				// parameters by then. The call runs on the UI thread.
				TalvezoGlobalParameters.getGlobalParameter(TalvezoInviteFriends.this).getInviteFriendsListener().inviteViaFB();
			}
		}); 
		whatsapp_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalvezoSharedPreferencesStore.putBooleanInviteFromPreferences("toShowInvite", false, TalvezoInviteFriends.this);
				TalvezoGlobalParameters.getGlobalParameter(TalvezoInviteFriends.this).getInviteFriendsListener().inviteViaWhatsApp();
			}
		});
		email_invite.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TalvezoSharedPreferencesStore.putBooleanInviteFromPreferences("toShowInvite", false, TalvezoInviteFriends.this);
				TalvezoGlobalParameters.getGlobalParameter(TalvezoInviteFriends.this).getInviteFriendsListener().inviteViaEmail();
			}
		});		
		sms_invite.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TalvezoSharedPreferencesStore.putBooleanInviteFromPreferences("toShowInvite", false, TalvezoInviteFriends.this);
				TalvezoGlobalParameters.getGlobalParameter(TalvezoInviteFriends.this).getInviteFriendsListener().inviteViaSms();
			}
		});

	}

	/**
	 * The lifecycle overrides add nothing beyond the superclass calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

}
