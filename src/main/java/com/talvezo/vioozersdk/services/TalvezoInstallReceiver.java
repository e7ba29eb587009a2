/*
 * Handles a broadcast carrying a referrer extra and, when the first-install flag in
 * TalvezoDefinitions is on, URL-decodes the extra as UTF-8.
 */
package com.talvezo.vioozersdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvezo.vioozersdk.util.TalvezoDefinitions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TalvezoInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //fetch the referral params
        String referrer = intent.getStringExtra("referrer");

        // Both a non-null referrer and the enabling flag are required, otherwise the broadcast is
        // ignored.
        if (referrer != null && TalvezoDefinitions.toEnableFirstInastallReciver) {
            trackReferrerAttributes(referrer, context);
        }

    }

    private void trackReferrerAttributes(final String referrer, final Context context) {


        try {
            // An encoding exception is caught and swallowed.
            String decodedReferralppingURL = URLDecoder.decode(referrer, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }


    }
}
