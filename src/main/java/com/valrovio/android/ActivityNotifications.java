/*
 * Lets the user turn three push-notification topics on or off, each stored as a OneSignal tag
 * whose value is the string "true" or "false". Each switch listener writes its tag back on every
 * change. The switches are then filled from the stored tags. A progress dialog covers the screen
 * until the tags arrive. When no tags come back, all three topics are sent as "true".
 */
package com.valrovio.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.widget.CompoundButton;

import com.onesignal.OneSignal;
import com.valrovio.android.bases.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotifications extends BaseActivity {

    ProgressDialog dialog;
    SwitchCompat sw_weekend;
    SwitchCompat sw_morning;
    SwitchCompat sw_noon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitleToolbar("Permisos de Notificaciones");
        // The dialog is dismissed only inside the tag callback, so it stays up until OneSignal
        // answers.
        dialog = new ProgressDialog(this);
        dialog.show();

        sw_weekend = findViewById(R.id.sw_weekend);
        sw_morning = findViewById(R.id.sw_morning);
        sw_noon = findViewById(R.id.sw_noon);

        // The tag names sent here must match the keys read back in tagsAvailable, or a switch will
        // not restore its state.
        sw_weekend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneSignal.sendTag("UrbanWeekendAll", String.valueOf(isChecked));
            }
        });

        sw_morning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneSignal.sendTag("NewsMorningAll", String.valueOf(isChecked));
            }
        });

        sw_noon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneSignal.sendTag("NewsAfternoonAll", String.valueOf(isChecked));
            }
        });



        // The listeners are attached before this call, so a setChecked below that changes a switch
        // also fires its listener and re-sends the same tag value.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(final JSONObject tags) {
                dialog.dismiss();
                if(tags != null) {
                    Log.e("Tags", tags.toString());
                    // Switch updates are posted to the UI thread because views must be changed
                    // there.
                    ActivityNotifications.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getString throws if a key is missing, which skips the remaining
                                // switches. parseBoolean gives false for anything but "true",
                                // ignoring case.
                                sw_weekend.setChecked(Boolean.parseBoolean(tags.getString("UrbanWeekendAll")));
                                sw_morning.setChecked(Boolean.parseBoolean(tags.getString("NewsMorningAll")));
                                sw_noon.setChecked(Boolean.parseBoolean(tags.getString("NewsAfternoonAll")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    // Only the tags are set here; the switches keep their layout state.
                    OneSignal.sendTag("NewsMorningAll","true");
                    OneSignal.sendTag("UrbanWeekendAll","true");
                    OneSignal.sendTag("NewsAfternoonAll","true");
                }
            }
        });
    }
}
