/*
 * Draws a 270-degree stroked arc, inset 6 px from the view's edges, and moves it 10 degrees per
 * frame while spin() has set the spinning flag. Once stopSpinning() clears the flag, onDraw draws
 * nothing and schedules no further frames.
 */
package com.talvezo.vioozersdk.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An arc that turns while spin() is on. */
public class TalvezoProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean spinning;
    private float angle;

    public TalvezoProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1A, 0x23, 0x7E));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(oval, angle, 270, false, paint);
        // The modulo keeps the start angle in 0..350; for example, 350 + 10 wraps to 0.
        angle = (angle + 10) % 360;
        // Each drawn frame schedules the next one, so the loop runs until the flag is cleared; no
        // timer or handler is kept.
        postInvalidateOnAnimation();
    }
}
