/*
 * Reports the user's detected physical activity, but only when the most probable activity type
 * differs from the last one reported. onReceive pulls the recognition result from the broadcast
 * and labels its type with getNameFromType. It stores the confidence in a field and then calls
 * sendUpdateLocation, which logs and passes a fixed-coordinate Location, the message and that
 * confidence to TalvezoUtils.sendData. The last reported type is static, so every instance in the
 * process shares it. Its starting value of -1 matches no activity type, so the first result is
 * always reported.
 */
package com.talvezo.vioozersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.util.List;

public class TalvezoActivityRecognitionReciver extends BroadcastReceiver {

    private SharedPreferences prefs;

    private static int prevStatus = -1;

    /**
     * The reported activity's confidence (walkingOrRunning sets it too); sendUpdateLocation sends it.
     */
    private int confidence;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            ActivityRecognitionResult arResult = ActivityRecognitionResult
                    .extractResult(intent);

            DetectedActivity mostProbableActivity = arResult
                    .getMostProbableActivity();


            // report only when the detected activity type changes
            if (prevStatus != mostProbableActivity.getType()) {

                int type = mostProbableActivity.getType();
                String toSend = "Activity is: " + getNameFromType(type)
                                                    + ", with confidence of: " + mostProbableActivity.getConfidence();
                // Must be set before sendUpdateLocation, because that method reads the confidence
                // from this field rather than taking it as a parameter.
                this.confidence = mostProbableActivity.getConfidence();

                sendUpdateLocation(context, toSend);

                // Recorded only after sending. For example, WALKING followed by WALKING sends
                // nothing for the second result, and a later STILL is sent.
                prevStatus = mostProbableActivity.getType();

            }
        }
    }

    private void sendUpdateLocation(Context context, String toSend) {
        TalvezoLog.e("talvezo", this.confidence + "% " + toSend);

        // The provider string only labels the Location, and the coordinates are fixed, so the
        // receiver and the report carry no real position.
        Location loc = new Location("ActivityRecognition");
        loc.setLatitude(20);
        loc.setLongitude(20); // placeholder coordinates
        TalvezoUtils.sendData(loc, context, toSend, this.confidence);
    }

    /**
     * Scans the whole list and keeps the last RUNNING or WALKING entry whose confidence is above
     * zero, overwriting the confidence field at each match. It returns null when the list is empty
     * or nothing qualifies.
     */
    private DetectedActivity walkingOrRunning(List<DetectedActivity> detectedActivities) {
        DetectedActivity toReturn = null;
        for (DetectedActivity activity : detectedActivities) {
            if (activity.getType() == DetectedActivity.RUNNING || activity.getType() == DetectedActivity.WALKING) {
                if (activity.getConfidence() > 0) {
                    this.confidence = activity.getConfidence();
                    toReturn = activity;
                }
            }
        }
        return toReturn;
    }

    /**
     * Gives the label used in the report text. Any type not listed, such as
     * DetectedActivity.UNKNOWN, becomes "unknown".
     */
    private String getNameFromType(int activityType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                return "inVehicle";
            case DetectedActivity.ON_BICYCLE:
                return "onBicycle";

            case DetectedActivity.ON_FOOT:
                return "on_foot";

            case DetectedActivity.STILL:
                return "still";

            case DetectedActivity.TILTING:
                return "tilting";

            case DetectedActivity.WALKING:
                return "walking";

            case DetectedActivity.RUNNING:
                return "running";

            default:
                return "unknown";
        }
    }
}
