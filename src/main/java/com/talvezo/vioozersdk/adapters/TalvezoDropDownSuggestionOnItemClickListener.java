package com.talvezo.vioozersdk.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.ArrayList;

/**
 * Item click listener built with the suggestion feed list.
 */
public class TalvezoDropDownSuggestionOnItemClickListener implements AdapterView.OnItemClickListener {
    private ArrayList<TalvezoFeed> vfList;

    public TalvezoDropDownSuggestionOnItemClickListener(ArrayList<TalvezoFeed> talvezoFeeds) {
        this.vfList = talvezoFeeds;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }
}
