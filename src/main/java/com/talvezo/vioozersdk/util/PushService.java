/*
 * Handles a notification click in two stages: onStart first checks the running tasks and, when no
 * package in a fixed list is the top activity of any of them, launches the app chosen by the
 * configured API key. A main-thread Handler then waits 3000 ms and opens the screen that the
 * extras' type and activityName select. The pushIntent, bundle and alreadyRunning fields are
 * rewritten on every start, while the Mixpanel instance from onCreate is shared by all runs. Each
 * delayed run ends by stopping the service, and getResumedActivity lets HTML pushes appear as a
 * dialog over the foreground activity.
 */
package com.talvezo.vioozersdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity;
import com.talvezo.vioozersdk.activities.BalconyResponseActivity;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.activities.TalvezoGeneralMessageActivity;
import com.talvezo.vioozersdk.activities.TalvezoAnswerReceived;
import com.talvezo.vioozersdk.fragments.PushHTMLDialogFragment;
import com.talvezo.vioozersdk.groups.TalvezoGroupsActivity;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoExtensionModel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service started from a notification click that opens the screen matching the push type
 */
public class PushService extends Service {

    /**
     * Reassigned by whichever branch of the delayed run matches, then used right away to start
     * that screen.
     */
    private Intent pushIntent;
    private int time_delayed;
    MixpanelAPI mixpanelAPI;

    /**
     * Service lifecycle void
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Service lifecycle void
     */
    @Override
    public void onCreate() {
        System.out.println("koko  PUSH SERVICE CREATED");
        mixpanelAPI = MixpanelAPI.getInstance(this.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
    }

    /**
     * Replaced with the extras of each new start.
     */
    private Bundle bundle;

    /**
     * Service lifecycle void
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("", "inPushServiceStart");
        // Reset per start so an earlier start's result cannot skip the launch step.
        alreadyRunning = false;
        this.bundle = intent.getExtras();
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; if the top activity of any one belongs to a package in the
        // list below, the app is treated as running and no launch intent is sent.
        List<ActivityManager.RunningTaskInfo> recentActivities = mActivityManager.getRunningTasks(100);

        for (int i = 0; i < recentActivities.size(); i++) {
            ComponentName ca = recentActivities.get(i).topActivity;
            if ((ca.getPackageName().equals("com.app.vioozerapp.priceshoes")) || (ca.getPackageName().equals("com.app.vioozerapp.cadena")) || (ca.getPackageName().equals("com.talvezo.pc")) || (ca.getPackageName().equals("com.app.vioozerapp")) || (ca.getPackageName().equals("com.seccion.amarilla")) || (ca.getPackageName().equals("com.expansion.mediotiempo"))) {
                alreadyRunning = true;
                break;
            }
        }
        // The configured API key picks one package, whose launch intent is started if it has one;
        // getLaunchIntentForPackage returns null otherwise and that case is skipped.
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task of its own.
        if (!alreadyRunning) {
            System.out.println("IN NOT ALRAEDY RUNNING");
            if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_1")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.app.vioozerapp");

                if (LaunchIntent != null) {
                    // Only this branch also adds FLAG_ACTIVITY_BROUGHT_TO_FRONT.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    this.startActivity(LaunchIntent);
                }
            } else if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_2")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.seccion.amarilla");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(LaunchIntent);
                }
            } else if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_3") || TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_4")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.expansion.mediotiempo");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(LaunchIntent);
                }
            } else if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_5")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.app.vioozerapp.priceshoes");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(LaunchIntent);
                }
            } else if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_6")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.app.vioozerapp.cadena");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(LaunchIntent);
                }
            } else if (TalvezoGlobalParameters.getGlobalParameter(this).getApiKey().equals("YOUR_API_KEY_7")) {
                time_delayed = 1500;
                Intent LaunchIntent = this.getPackageManager().getLaunchIntentForPackage("com.talvezo.pc");
                if (LaunchIntent != null) {
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(LaunchIntent);
                }
            }
        }

        // Runs on the looper of the thread calling onStart, which is the main thread for a
        // Service. The delay is always 3000 ms, whichever branch ran above.
        // This start's own extras: a start within the delay replaces the field, not these.
        final Bundle bundle = this.bundle;
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e("", "in handler");
                // A start with no extras opens nothing and only reaches stopService below.
                if (bundle != null) {
                    // Both activityName and type are dereferenced directly, so any push that
                    // carries extras must set both keys.
                    String activityName = bundle.getString("activityName");
                    String type = bundle.getString("type");
                    // Branches are tried in order and the first match wins; the message and
                    // genericHtml branches test only type, so for example activityName
                    // BalconyResponseActivity with type message opens the general message screen.
                    if (activityName.equals(BalconyResponseActivity.class.getSimpleName()) && type.equals("question")) {
                       SharedPreferences sharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
                       // Example: a stored value of 4 is sent to Mixpanel as 5 and then saved as
                       // 5; it is saved even if building the event properties fails.
                       int kolQuestionOpenedCounter =  sharedPreferences.getInt("KOL_QUESTION_OPENED_COUNTER", 0);
                       kolQuestionOpenedCounter++;
                       try {
                            JSONObject properties = new JSONObject();
                           properties.put("Talvezo Item","Question opened");
                           properties.put("Counter Questions Opened",kolQuestionOpenedCounter);
                           mixpanelAPI.track("Question Opened",properties);

                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                        sharedPreferences.edit().putInt("KOL_QUESTION_OPENED_COUNTER",kolQuestionOpenedCounter).apply();

                        // Of the screens opened here, only this one also gets
                        // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
                        pushIntent = new Intent(PushService.this, BalconyResponseActivity.class);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        pushIntent.putExtra("from", bundle.getSerializable("from"));
                        pushIntent.putExtra("question_id", bundle.getString("question_id"));
                        // PUSH_ID_THAT_LUNCH is forwarded under the same key to the question,
                        // answer and thank screens.
                        pushIntent.putExtra("PUSH_ID_THAT_LUNCH", bundle.getString("PUSH_ID_THAT_LUNCH"));
                        startActivity(pushIntent);
                    } else if (activityName.equals("TalvezoMultipleAnswersRecieved") && type.equals("answer")) {
                        pushIntent = new Intent(PushService.this, TalvezoAnswerReceived.class);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        pushIntent.putExtra("isShowThanks", false);
                        pushIntent.putExtra("question_id", bundle.getString("question_id"));
                        pushIntent.putExtra("from", bundle.getSerializable("from"));
                        pushIntent.putExtra("talvezo_answer", bundle.getString("talvezo_answer"));
                        pushIntent.putExtra("PUSH_ID_THAT_LUNCH", bundle.getString("PUSH_ID_THAT_LUNCH"));
                        // getBoolean gives false when the key is absent.
                        pushIntent.putExtra("SHOW_RATE_US_IN_ANSWER_SCREEN", bundle.getBoolean("SHOW_RATE_US_IN_ANSWER_SCREEN"));

                        startActivity(pushIntent);
                    } else if (activityName.equals("TalvezoMultipleAnswersRecieved") && type.equals("thank")) {
                        pushIntent = new Intent(PushService.this, TalvezoAnswerReceived.class);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.putExtra("thank_id", bundle.getString("thank_id"));
                        pushIntent.putExtra("isShowThanks", true);
                        pushIntent.putExtra("from", bundle.getSerializable("from"));
                        pushIntent.putExtra("PUSH_ID_THAT_LUNCH", bundle.getString("PUSH_ID_THAT_LUNCH"));
                        startActivity(pushIntent);
                    } else if (type.equals("message")) {
                        pushIntent = new Intent(PushService.this, TalvezoGeneralMessageActivity.class);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        pushIntent.putExtra("FROM_PUSH", true);
                        pushIntent.putExtra("TEXT", bundle.getString("TEXT"));
                        pushIntent.putExtra("TITLE", bundle.getString("TITLE"));
                        startActivity(pushIntent);
                    }
                    // Open ask more questions (Extensions)
                    else if (activityName.equals(TalvezoAskMultipleQuestions.class.getSimpleName()) && type.equals("extention")) {
                        pushIntent = new Intent(PushService.this, TalvezoAskMultipleQuestions.class);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        pushIntent.putExtra("FROM_PUSH", true);
                        // Throws ClassCastException if the extra is not a TalvezoExtensionModel.
                        // question_id is passed on under the key questionIdToExtend.
                        pushIntent.putExtra("arrayOfExtension",  (TalvezoExtensionModel) bundle.getSerializable("arrayOfExtension"));
                        pushIntent.putExtra("text", bundle.getString("text"));
                        pushIntent.putExtra("questionIdToExtend",  bundle.getString("question_id"));
                        startActivity(pushIntent);
                    }
                    // Open generic HTML message
                    else if (type.equals("genericHtml")) {

                        // Tracked for every genericHtml push, before the display path is chosen.
                        try {
                            JSONObject properties = new JSONObject();
                            properties.put("Thank you message opened", "Thank you message opened");
                            mixpanelAPI.track("Thank you", properties);

                        } catch (JSONException e) {
                           e.printStackTrace();
                        }

                        Log.e("", "in genericHtml");
                        // Under this API key the no-foreground fallback opens the groups screen
                        // instead of the web screen used for other keys.
                        if (TalvezoGlobalParameters.getGlobalParameter(PushService.this).getApiKey().equals("YOUR_API_KEY_5")) {
                            // The dialog goes through the resumed activity's platform fragment
                            // manager; this is on the main thread because the Handler uses the
                            // main looper.
                            if (getResumedActivity() != null) {
                                FragmentManager fm = getResumedActivity().getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // The cast throws ClassCastException if the extra holds another
                                // type; a missing extra is passed on as null.
                                PushHTMLDialogFragment pushHTMLDialogFragment = PushHTMLDialogFragment.newInstance((PushNotificationHtmlObject) bundle.getSerializable("pushNotificationHtmlObject"));
                                pushHTMLDialogFragment.show(ft, "txn_tag");
                            } else {
                                pushIntent = new Intent(PushService.this, com.talvezo.vioozersdk.groups.TalvezoGroupsActivity.class);
                                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                pushIntent.putExtra("pushNotificationHtmlObject", (PushNotificationHtmlObject) bundle.getSerializable("pushNotificationHtmlObject"));
                                startActivity(pushIntent);
                            }
                        } else {
                            // Show a dialog over the resumed activity if there is one, otherwise open a new screen
                            if (getResumedActivity() != null) {
                                FragmentManager fm = getResumedActivity().getFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                PushHTMLDialogFragment pushHTMLDialogFragment = PushHTMLDialogFragment.newInstance((PushNotificationHtmlObject) bundle.getSerializable("pushNotificationHtmlObject"));
                                pushHTMLDialogFragment.show(ft, "txn_tag");
                            } else {
                                pushIntent = new Intent(PushService.this, com.talvezo.vioozersdk.activities.BalconyMyActivityWebActivity.class);
                                pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                pushIntent.putExtra("isFromNotification", true);
                                pushIntent.putExtra("pushNotificationHtmlObject", (PushNotificationHtmlObject) bundle.getSerializable("pushNotificationHtmlObject"));
                                startActivity(pushIntent);
                            }
                        }
                    }
                }
                // Runs whether or not a branch matched. stopSelf without a start id ends the
                // service even if later starts still have runs queued; those runs still execute,
                // since onDestroy removes nothing from the Handler.
                stopService();
            }
        }, 3000);

    }

    /**
     * Set in onStart when a listed package is the top activity of a running task.
     */
    private boolean alreadyRunning = false;

    /**
     * Returns the first activity that is not paused, read from the ActivityThread through reflection.
     */
    private Activity getResumedActivity() {
        // Reads this process's ActivityThread through reflection: its mActivities map holds one
        // record per activity, each with paused and activity fields.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            final Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            // Read as a map whose values are the activity records.
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            // Map iteration order decides which activity is returned when more than one record is
            // not paused.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // A record whose paused flag is false is taken as the foreground activity.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Reached when no record is unpaused or any lookup threw one of the caught exceptions;
        // callers then start a new activity instead of showing a dialog.
        return null;
    }

    /**
     * Takes no arguments, so it overloads rather than overrides Context.stopService(Intent).
     */
    public void stopService() {
        stopSelf();
    }

}
