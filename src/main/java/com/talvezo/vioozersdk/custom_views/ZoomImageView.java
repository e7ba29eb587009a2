/*
 * Passes touch events to a ScaleGestureDetector whose scale callback calls zoom. zoom keeps a
 * running total scale clamped to 1..4 and applies only the ratio between the new and old totals to
 * a Matrix. On first use, that Matrix starts from the image's fitted matrix.
 */
package com.talvezo.vioozersdk.custom_views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that pinching zooms, between its fitted size and four times that. */
public class ZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    /** Zooms by the factor about the point, within 1x to 4x. */
    public void zoom(float factor, float focusX, float focusY) {
        // The clamp applies to the total, not the step. At scale 3.5, a factor of 2 gives next =
        // 4, so the step applied below is 4/3.5.
        float next = Math.max(1, Math.min(4, scale * factor));
        // On the first zoom, the current image matrix is copied before switching to MATRIX, so the
        // fitted placement stays the base for later scaling instead of the identity matrix.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The event is always consumed so the detector keeps receiving the whole gesture.
        return true;
    }
}
