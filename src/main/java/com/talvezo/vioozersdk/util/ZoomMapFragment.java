/*
 * Puts the map fragment's view inside a ZoomWrapper, so the wrapper sees every touch first and
 * turns pinches, double taps and finger lifts into listener calls.
 */
package com.talvezo.vioozersdk.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

public class ZoomMapFragment extends MapFragment {
    ZoomWrapper mTouchView;

    public ZoomMapFragment() {
        super();
    }

    public static ZoomMapFragment newInstance() {
        return new ZoomMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // With false, the wrapper casts the hosting activity to UpdateMapAfterUserInterection, so
        // that activity must implement it or this throws ClassCastException.
        mTouchView = new ZoomWrapper(getActivity(),false);

        mTouchView.addView(layout);

        return mTouchView;
    }
}
