/*
 * Posts a notification saying the user's question is about to expire. The int extra
 * "id_to_notify_extands", default -1, serves as both the PendingIntent request code and the
 * notification id, so a later broadcast with the same id replaces the earlier notification.
 * Tapping the notification starts an activity with the received intent itself, and the small icon
 * is the app's own icon.
 */
package com.talvezo.vioozersdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.quickode.vioozersdk.R;

public class TalvezoIncQstTimeReceiver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        int mId = intent.getIntExtra("id_to_notify_extands",-1);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The received broadcast intent is reused as the activity intent. Flags 0 means an
        // existing PendingIntent with the same request code and matching intent is reused as it
        // is.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, mId, intent, 0);
        // assign it to notification builder

        String packageName = context.getApplicationContext().getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses the app's icon from its ApplicationInfo, so the receiver needs no icon resource of
        // its own.
        int icon = applicationInfo.icon;

        String notificationTitle = context.getString(R.string.talvezo_your_question_is_about_to_expire_);
        NotificationCompat.Builder notificationexpands = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(notificationTitle)
                .setContentText("Click here for more...")
                .setStyle(new NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        notificationexpands.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(mId, notificationexpands.build());
    }
}
