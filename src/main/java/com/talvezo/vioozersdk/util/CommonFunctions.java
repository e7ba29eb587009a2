/*
 * Shows prompts to enable location services and checks whether location is on. Also applies the
 * saved app language to the default locale and the SDK API, and tests whether this app owns the
 * top task. The methods are static and independent, and the dialogs open the system location
 * settings screen when the user accepts.
 */
package com.talvezo.vioozersdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.BalconyAPI;

import java.util.List;
import java.util.Locale;

public class CommonFunctions {

	/** To show the dialog when user disables locator service */
	public static void showNotEnabledService(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_message_not_enabled);
		// A zero color gives a transparent window background, and clearing the dim flag leaves the
		// screen behind undimmed.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Button btnCancel = dialog.findViewById(R.id.no_alert_button);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		Button btnYes = dialog.findViewById(R.id.open_gps_button);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(i);
			}
		});
		// Not cancelable, so back presses and outside taps do nothing and only the two buttons
		// close it.
		dialog.setCancelable(false);
		dialog.show();
	}


	public static void showNewNotEnabledService(final Context context, final Activity activity) {
		// Uses the activity both to build the dialog and to open location settings.
		new MaterialDialog.Builder(activity)
				.title("Enable Location Service")
				.content(R.string.str_location_enable)
				.positiveText(R.string.str_take_me_there)
				.negativeText(R.string.str_not_now)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivity(i);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				})
				.show();
	}

	public static boolean isLocationEnabled(Context context) {
		// From API 19 the location mode setting decides, and a missing setting counts as off;
		// older versions count location as on when any provider is listed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	public static void changeConfig(Context context, Activity activity) {

		BalconyAPI balconyAPI = BalconyAPI.sharedInstance(context);
		System.out.println("ON CONFIGURATION CHANGED");
		SharedPreferences momPref = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// Only the stored value en selects English; anything else, including a missing preference,
		// falls back to Spanish.
		String language = momPref.getString("languageDefined", "es");
		if (language.equals("en")) {
			Locale locale = new Locale("en");

			// Changes the process-wide default locale as well as the language the SDK API uses.
			Locale.setDefault(locale);
			Configuration conf = new Configuration();
			conf.locale = locale;
			balconyAPI.setLanguage(TalvezoLanguage.ENGLISH);
		} else {
			Locale locale = new Locale("es");

			Locale.setDefault(locale);
			Configuration conf = new Configuration();
			conf.locale = locale;
			balconyAPI.setLanguage(TalvezoLanguage.SPANISH);
		}
	}

	public static boolean isAppForground(Context mContext) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched; an empty list counts as foreground, so the method returns
		// false only when another package's activity is on top.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty()) {
			ActivityManager.RunningTaskInfo topActivity = taskList.get(0);
			if (!topActivity.topActivity.getPackageName().equals(
					mContext.getPackageName()))
				return false;
		}
		return true;
	}
}
