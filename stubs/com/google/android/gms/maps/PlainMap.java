/*
 * Stand-in for Google Maps (a renderer that cannot run here): only the calls the SDK makes.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** What both map fragments share: a plain view, and the one map answered on the main thread. */
final class PlainMap {

    private GoogleMap map;
    private View view;

    View createView(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFFE0E8D8);
        return view;
    }

    /** The map is made for the view at the time it is answered, once the fragment has one. */
    void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(view);
                }
                callback.onMapReady(map);
            }
        });
    }
}
