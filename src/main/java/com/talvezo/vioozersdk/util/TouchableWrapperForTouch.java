package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a map's view; while a finger is down its parents may not take the touch, so the map
 * scrolls inside scrolling screens.
 */
public class TouchableWrapperForTouch extends FrameLayout {

    public TouchableWrapperForTouch(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN);
        }
        return super.dispatchTouchEvent(event);
    }
}
