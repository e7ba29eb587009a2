/*
 * A callback that receives a list of feed items, or a signal that getting the feed failed.
 */
package com.talvezo.vioozersdk.interfaces;

import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.ArrayList;

public interface TalvezoFeedListener {
    public void onFeedAvailable(ArrayList<TalvezoFeed> talvezoFeed);
    public void onErrorGetFeed();
}
