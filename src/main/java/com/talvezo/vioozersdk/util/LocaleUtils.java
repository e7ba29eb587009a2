/*
 * Holds one app-wide locale set through setLocale and pushes it into configurations. The
 * ContextThemeWrapper overload acts from API 17 and the Context overload only below it, so callers
 * can invoke both. Neither does anything until a non-null locale is set.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {
	private static Locale sLocale;

	public static void setLocale(Locale locale) {
		sLocale = locale;
		// Passing null clears the stored locale but leaves the JVM default unchanged.
		if (sLocale != null) {
			Locale.setDefault(sLocale);
		}
	}

	public static void updateConfig(ContextThemeWrapper wrapper) {
		if (sLocale == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return;
		}
		Configuration configuration = new Configuration();
		configuration.setLocale(sLocale);
		wrapper.applyOverrideConfiguration(configuration);
	}

	public static void updateConfig(Context app, Configuration configuration) {
		if (sLocale == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return;
		}
		// Copy the configuration before overriding its locale
		Configuration config = new Configuration(configuration);
		config.locale = sLocale;
		Resources res = app.getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
