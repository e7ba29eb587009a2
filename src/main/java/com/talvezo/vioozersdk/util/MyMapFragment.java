/*
 * Puts the map fragment's own view inside a TouchableWrapperForTouch and returns the wrapper from
 * onCreateView, so the wrapper sits above the map in the view tree, while getView hands callers
 * the inner map view instead of the wrapper.
 */
package com.talvezo.vioozersdk.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

public class MyMapFragment extends com.google.android.gms.maps.MapFragment {

   public  TouchableWrapperForTouch mTouchView;
    public View mOriginalContentView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new TouchableWrapperForTouch(getActivity());
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        // Null until onCreateView has run.
        return mOriginalContentView;
    }

}
