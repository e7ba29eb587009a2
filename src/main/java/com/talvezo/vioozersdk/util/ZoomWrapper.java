/*
 * Watches touches on their way to the child map view without taking them over, and reports
 * gestures to one UpdateMapAfterUserInterection listener. Each event goes to a double-tap detector
 * and a pinch detector. A pinch turns map scrolling off and turns it back on when the pinch ends.
 * Touching down reports mapMoved and cancels any pending refresh. Lifting the last finger
 * schedules a geocoder lookup and a data refresh 500 ms later. The listener comes from the context
 * cast or from setListener, and it must be set before the first touch.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class ZoomWrapper extends FrameLayout {
    private final ScaleGestureDetector mScalDetector;
    private GestureDetectorCompat mGestureDetector;
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            updateMapAfterUserInterection.onDoubleTap();
            return true;
        }
    };
    /**
     * Created on the constructing thread, normally the UI thread, so the delayed refresh runs on
     * that thread too.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateMapAfterUserInterection.getGeoCoderLocation();
            updateMapAfterUserInterection.updateUberData();
        }
    };

    // When skipContextListener is false, the context must implement UpdateMapAfterUserInterection
    public ZoomWrapper(Context context, boolean skipContextListener) {
        super(context);
        mScalDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true tells the detector to keep tracking the pinch; false would make
                // it ignore the rest of the gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                updateMapAfterUserInterection.enableMapScroll();
            }

            // Runs many times during one pinch with the change since the previous call, so a long
            // pinch sends many zoom steps; a factor of exactly 1.0 counts as zoom out.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                //Zoom Out when scaleFactor <= 1
                //Zoom In when scaleFactor > 1
                if (1 >= detector.getScaleFactor())
                    updateMapAfterUserInterection.onZoomOut();
                else
                    updateMapAfterUserInterection.onZoomIn();

                return true;
            }
        });
        mGestureDetector = new GestureDetectorCompat(context, mGestureListener);
        // When skipContextListener is true, setListener must be called before any touch arrives.
        if(!skipContextListener)
            updateMapAfterUserInterection = (UpdateMapAfterUserInterection) context;
    }

    public interface UpdateMapAfterUserInterection {
        public void mapMoved();

        public void onZoomOut();

        public void onZoomIn();

        public void onDoubleTap();

        public void getGeoCoderLocation();

        public void updateUberData();

        public void disableMapScroll();

        public void enableMapScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs on every event with two or more fingers down; onScaleEnd turns scrolling back on.
        if (event.getPointerCount() > 1)
            updateMapAfterUserInterection.disableMapScroll();
        // Only the first finger's down and the last finger's up match here; extra fingers send
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP, which fall through.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                updateMapAfterUserInterection.mapMoved();
                // A new touch within the 500 ms window cancels the refresh. For example, a lift at
                // 0 ms and a touch at 300 ms leave only the refresh from the next lift.
                mHandler.removeCallbacks(mRunnable);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Refresh location data shortly after the user lifts the finger
                mHandler.postDelayed(mRunnable, 500);
                break;
            }
        }
        // The detectors are fed here, before the child sees the event. They keep receiving events
        // only while this parent is not intercepting and no child has disallowed interception.
        mGestureDetector.onTouchEvent(event);
        mScalDetector.onTouchEvent(event);

        // FrameLayout does not intercept by default, so the map itself still scrolls and zooms
        // from the same events.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A refresh still pending when the map leaves the screen is dropped with it.
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any listener taken from the context.
     */
    public void setListener(UpdateMapAfterUserInterection callback) {
        updateMapAfterUserInterection = callback;
    }
}
