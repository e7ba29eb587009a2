/*
 * Forwards log calls to android.util.Log. periodicLog also appends a timestamped line to a file,
 * and it can only do so after setContext has supplied the files folder.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger over android.util.Log. periodicLog also appends the line, with its time, to
 * talvezo_log.txt in the app's files folder once setContext has given it one.
 */
public class TalvezoLog {

    private static Context context;

    public static void setContext(Context ctx) {
        // Only the application context is kept, so this static field never holds on to an
        // activity.
        context = ctx.getApplicationContext();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void periodicLog(String tag, String msg) {
        Log.i(tag, msg);
        // Until setContext is called, lines go to logcat only.
        if (context == null) {
            return;
        }
        // Locale.US keeps the timestamp's digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opening with true appends, so the file grows with every call. try-with-resources closes
        // the writer even when the write fails.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "talvezo_log.txt"), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is logged rather than thrown, so callers carry on.
            Log.e(tag, "periodic log not written", e);
        }
    }
}
