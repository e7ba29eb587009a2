/*
 * Handles a tap on a suggestion. It opens the screen for answering the feed's question or the one
 * for viewing its answer, passing the feed under "FEED_EXTRA", and then dismisses the popup.
 */
package com.talvezo.vioozersdk.adapters;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.talvezo.vioozersdk.activities.TalvezoAnswerReceivedFeed;
import com.talvezo.vioozersdk.activities.TalvezoAnswerToQuestionFeed;
import android.view.View;
import android.widget.AdapterView;

import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.ArrayList;

public class TalvezoDropDownSuggestionOnItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Indexed by the tapped position, so it must hold the items in the same order as the adapter.
     */
    private ArrayList<TalvezoFeed> vfList;
    private PopupWindow popupWindow;

    public TalvezoDropDownSuggestionOnItemClickListener(ArrayList<TalvezoFeed> talvezoFeeds, PopupWindow popupWindow) {
        this.vfList = talvezoFeeds;
        this.popupWindow = popupWindow;
    }

    /**
     * Opens the question to answer it when I can, or its answer when it has one, and closes the
     * popup.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        TalvezoFeed feed = vfList.get(position);
        Context context = adapterView.getContext();
        if (feed.isCanIAnswer() || feed.isHasAnswer()) {
            // When both flags are true, the answering screen is opened.
            Class<?> screen = feed.isCanIAnswer() ? TalvezoAnswerToQuestionFeed.class : TalvezoAnswerReceivedFeed.class;
            context.startActivity(new Intent(context, screen).putExtra("FEED_EXTRA", feed));
        }
        // Dismissed even when the feed opens neither screen.
        popupWindow.dismiss();
    }
}
