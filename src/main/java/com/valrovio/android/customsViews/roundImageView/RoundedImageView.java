/*
 * Clips all drawing, background included, to a rounded rectangle whose corner radius is an eighth
 * of the shorter side.
 */
package com.valrovio.android.customsViews.roundImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose background and image are clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // For example, a 200x120 view gets a radius of 15.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        // The path is reused but rebuilt on each draw, so size changes are followed.
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
