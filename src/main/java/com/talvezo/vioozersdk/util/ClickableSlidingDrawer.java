/*
 * Lets taps on clickable children of the drawer's handle reach those children instead of the
 * drawer. Interception is declined when the touch lands inside such a child's bounds; every other
 * touch goes to SlidingDrawer's own handling.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer whose handle's clickable children get their taps instead of the drawer.
 */
public class ClickableSlidingDrawer extends SlidingDrawer {

    public ClickableSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View handle = getHandle();
        if (handle instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) handle;
            Rect rect = new Rect();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.getHitRect(rect);
                // getHitRect gives the child's bounds relative to the handle. Shifting them by the
                // handle's position puts them in the drawer's coordinates, which is what
                // event.getX and getY report here.
                rect.offset(handle.getLeft(), handle.getTop());
                if (child.isClickable() && rect.contains((int) event.getX(), (int) event.getY())) {
                    // Not intercepting leaves the event to the child.
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
