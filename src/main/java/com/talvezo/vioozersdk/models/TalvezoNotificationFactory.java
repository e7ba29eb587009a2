/*
 * Builds a Notification with the app-name string as its title and the given text as its body.
 * Tapping it launches the host package's launch activity and brings that activity to the front.
 */
package com.talvezo.vioozersdk.models;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quickode.vioozersdk.R;

public class TalvezoNotificationFactory {

	@SuppressLint("NewApi")
	public static final Notification createCommonNotification(Context context, String contentText) {
		
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// the addFlags call on the next line would then throw NullPointerException.
		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent intent = PendingIntent
	            .getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		String notificationTitle = context.getString(R.string.talvezo_app_name);
		
		Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
		
		builder.setContentIntent(intent);
		// Uses the host application's own icon resource as the small icon.
		builder.setSmallIcon(context.getApplicationInfo().icon);
		builder.setContentTitle(notificationTitle);
        builder.setContentText(contentText);
        int sdkVersion = Build.VERSION.SDK_INT; 
        // build() exists from API 16; older releases fall back to the older getNotification().
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
        	return builder.build();
		} else {
			return builder.getNotification();
		}
		
	}

}
