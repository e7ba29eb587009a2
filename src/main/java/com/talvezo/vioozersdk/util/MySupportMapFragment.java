/*
 * Wraps the support map fragment's own view in a ZoomWrapper and returns the wrapper from
 * onCreateView, while getView returns the inner map view. setListener passes a map-interaction
 * listener on to that wrapper.
 */
package com.talvezo.vioozersdk.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

    public View mOriginalContentView;
    public ZoomWrapper mTouchView;
    /**
     * Static, so the listener set last by any instance is the one held here.
     */
    public static  ZoomWrapper.UpdateMapAfterUserInterection myListener;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        mTouchView = new ZoomWrapper(getActivity(),true);
        mTouchView.addView(mOriginalContentView);
        return mTouchView;
    }

    @Override
    public View getView() {
        return mOriginalContentView;
    }

    /**
     * Must be called after onCreateView, because mTouchView is null until then and the forwarding
     * call would throw a NullPointerException.
     */
    public void setListener(ZoomWrapper.UpdateMapAfterUserInterection listener){
        myListener = listener;
        mTouchView.setListener(myListener);
    }


public static MySupportMapFragment newInstance(){
    return new MySupportMapFragment();
}}
