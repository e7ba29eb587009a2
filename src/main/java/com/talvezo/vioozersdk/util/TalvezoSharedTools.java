/*
 * Static helpers that record a share with the backend and then pass content to other apps through
 * ACTION_SEND intents. Three of the methods post to the server through the request queue held by
 * the Volley singleton, and they build their intent only inside the success callback, so nothing
 * appears until the server answers. Their error callbacks report an analytics event built the same
 * way and log the error. The image helper skips the server and sends a local file through a
 * FileProvider content URI.
 */
package com.talvezo.vioozersdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds only static methods and no fields; each call builds its own request factory and reuses the
 * shared queue.
 */
public class TalvezoSharedTools {

    /**
     * Registers a share with the server and opens the share chooser with a fixed text
     * @param context
     * @param shareItemId
     */
    public static void newShareOnFacebook(final Context context, String shareItemId) {
        // The user id is read when the share starts; the error callbacks read it again when they
        // run.
        String userId = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();

        // Retrieve the request queue
        TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(context);
        RequestQueue requestQueue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
        // Request
        String post_params = "userId=" + userId + "&shareItemId=" + shareItemId;
        // The request runs asynchronously, so the method returns right after enqueueing and one of
        // the two listeners runs later on the main thread.
        requestQueue.add(requestFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_NEW_SHARE, post_params, new Response.Listener<String>() {
            @Override
            public void onResponse(String urlString) {
                try {

                    // The reply is parsed as a flat JSON object into Properties; a body that is
                    // not such an object throws and lands in the catch below.
                    Properties response = new Gson().fromJson(urlString, Properties.class);
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is fixed and depends on neither the server reply nor the
                    // item id.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,"Acabo de enviar un reporte de incidente anónimo desde Urban360. Descárgala para iOS o Android para enterarte de las noticias más importantes y poder reportar cualquier cosa de manera 100% anónima.");
                    sharingIntent.setType("text/plain");
                    // Any exception in this block, including one from starting the chooser, ends
                    // only in a short toast.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "there was an error please try again later" , Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    String dataToSend = "";
                    // networkResponse is null for failures with no HTTP reply, such as a timeout
                    // or no connection, so headers are only read when a reply exists.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.headers != null) {
                        // The header map's text is capped at 450 characters: a 600-character
                        // string keeps its first 450, and a 300-character string is sent whole.
                        dataToSend = volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString();
                    }
                    // Event name example: a 404 reply gives
                    // error.POST_NEW_SHARE.404.<userId>.<mode>, and no reply gives
                    // error.POST_NEW_SHARE.No_Response_Code.<userId>.<mode>.
                    TalvezoAnalyticsSdk.getInstance(context).sendEvent("error.POST_NEW_SHARE." + (volleyError.networkResponse == null ? "No_Response_Code" : volleyError.networkResponse.statusCode) + "." + TalvezoGlobalParameters.getGlobalParameter(context).getUserId() + "." + TalvezoDefinitions.mode, dataToSend, context);
                    TalvezoLog.e("talvezo", "error share", volleyError);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "there was an error please try again later" , Toast.LENGTH_SHORT).show();
                }

            }
        }));
    }
    /**
     * Share on twitter a given question
     * @param context
     * @param shareItemId
     */
    public static void newShareOnTwitter(final Context context, String shareItemId) {
        String userId = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();

        // Retrieve the request queue
        TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(context);
        RequestQueue requestQueue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
        // Request
        String post_params = "userId=" + userId + "&shareItemId=" + shareItemId;
        requestQueue.add(requestFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_NEW_SHARE, post_params, new Response.Listener<String>() {
            @Override
            public void onResponse(String urlString) {
                Properties response = new Gson().fromJson(urlString, Properties.class);
                // A key missing from the reply yields null, which string concatenation turns into
                // the word null.
                String shareText = response.getProperty("shareText");
                String shareURL = response.getProperty("shareURL");

                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.setType("text/plain");
                // Text and URL are joined with one space, so abc and def give abc def.
                tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " +shareURL);

                // Send the intent directly to the Twitter app, if installed
                PackageManager pm = context.getApplicationContext().getPackageManager();
                // With flags 0 the list also includes activities that do not declare the default
                // category.
                List<ResolveInfo> activityList = pm.queryIntentActivities(tweetIntent, 0);
                for (final ResolveInfo app : activityList) {
                    // Only the first activity whose class name contains this package string is
                    // used, because of the break; if none matches, nothing is started and no
                    // chooser is shown.
                    if ((app.activityInfo.name).contains("com.twitter.android")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name =
                                new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // Setting the component makes the intent explicit, and NEW_TASK lets it
                        // start from the application-level package manager's context or any
                        // non-Activity context.
                        tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        tweetIntent.setComponent(name);
                        context.startActivity(tweetIntent);
                        break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same reporting as the other share methods, without the fallback toast: the event
                // name carries the status code or No_Response_Code, and the header text is capped
                // at 450 characters.
                String dataToSend = "";
                if (volleyError.networkResponse != null && volleyError.networkResponse.headers != null) {
                    dataToSend = volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString();
                }
                TalvezoAnalyticsSdk.getInstance(context).sendEvent("error.POST_NEW_SHARE." + (volleyError.networkResponse == null ? "No_Response_Code" : volleyError.networkResponse.statusCode) + "." + TalvezoGlobalParameters.getGlobalParameter(context).getUserId() + "." + TalvezoDefinitions.mode, dataToSend, context);
                TalvezoLog.e("talvezo", "error share", volleyError);
            }
        }));
    }

    /**
     * Shares a local image file plus text through the system chooser without contacting the
     * server. The file must lie under a path configured for the FileProvider whose authority is
     * the package name plus .talvezo.files, or getUriForFile throws, and that call sits outside
     * the try.
     */
    public static void newInstagramShare(Context context, String file, String textToShare, String textToShare2){
        // Share the image file together with the text
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".talvezo.files", new File(file));
        Intent irintent = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app read access to the content URI so that it can open the file.
        irintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        irintent.setType("image/*");
        irintent.putExtra(Intent.EXTRA_STREAM, uri);
        // The two text parts are joined with one space: abc and def give abc def.
        irintent.putExtra(Intent.EXTRA_TEXT, textToShare + " " + textToShare2);

        // Only a failure to start the chooser is caught, and it is only printed.
        try {
            context.startActivity(Intent.createChooser(irintent, "Share Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a share of the given data with the server and opens the share chooser
     * with the text and URL returned by it. Does nothing if no platform is selected.
     * @param context     The current context
     * @param questionId  The shared data id
     * @param twitter     Whether to share on the internal platform
     * @param facebook    Whether to share on the external platform
     */
    public static void share(final Context context, final String questionId, final boolean twitter, final boolean facebook) {
        // With both flags false the method returns without sending a request or showing any UI.
        if (facebook || twitter) {
            String userId = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();

            // Retrieve the request queue
            TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(context);
            RequestQueue requestQueue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();

            // The JSON params goes here
            ArrayList<String> platforms = new ArrayList<>();
            if (facebook) {
                platforms.add("external");
            }
            if (twitter) {
                platforms.add("internal");
            }
            // Body example: {"userId":"u1","dataId":"q7","sharingPlatforms":["external"]}; the
            // question id is sent under the key dataId.
            JsonObject jo = new JsonObject();
            jo.addProperty("userId", userId);
            jo.addProperty("dataId", questionId);
            JsonElement sharingPlatforms = new Gson().toJsonTree(platforms);
            jo.add("sharingPlatforms", sharingPlatforms);

            // Request
            requestQueue.add(requestFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.POST_SHARE, jo, new Response.Listener<String>() {
                @Override
                public void onResponse(String urlString) {
                    Properties response = new Gson().fromJson(urlString, Properties.class);
                    String shareText = response.getProperty("shareText");
                    String shareURL = response.getProperty("shareURL");

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // shareText goes in as the subject and shareURL as the body text, so a target
                    // that ignores EXTRA_SUBJECT shows only the URL.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURL);

                    context.startActivity(Intent.createChooser(sharingIntent, "Share"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String dataToSend = "";
                    if (volleyError.networkResponse != null && volleyError.networkResponse.headers != null) {
                        dataToSend = volleyError.networkResponse.headers.toString().length() > 450 ? volleyError.networkResponse.headers.toString().substring(0, 450) : volleyError.networkResponse.headers.toString();
                    }
                    // Same event format as the other share methods, but under POST_SHARE, for
                    // example error.POST_SHARE.500.<userId>.<mode>.
                    TalvezoAnalyticsSdk.getInstance(context).sendEvent("error.POST_SHARE." + (volleyError.networkResponse == null ? "No_Response_Code" : volleyError.networkResponse.statusCode) + "." + TalvezoGlobalParameters.getGlobalParameter(context).getUserId() + "." + TalvezoDefinitions.mode, dataToSend, context);
                    TalvezoLog.e("talvezo", "error share", volleyError);
                }
            }));
        }
    }
}
