/*
 * A callback that receives the user's activities as feed items, or a failure signal with no
 * details.
 */
package com.talvezo.vioozersdk.interfaces;

import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.ArrayList;

public interface TalvezoMyActivitiesListener {
    public void onMyActivitiesAvailable(ArrayList<TalvezoFeed> talvezoActivities);
    public void onErrorGetFeed();
}
