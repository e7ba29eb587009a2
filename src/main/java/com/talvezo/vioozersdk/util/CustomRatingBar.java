/*
 * Rating bar that shows a toast with the current progress while a pressed drag moves more than one
 * pixel; it never passes touches to the base class and always returns false.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;
import android.widget.Toast;

public class CustomRatingBar extends RatingBar {
	Context context;

	public CustomRatingBar(Context context) {
		super(context);
		this.context = context;
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Last seen x of a move event; it starts at 0, so the first move compares against the view's
	 * left edge.
	 */
	private float prevX;

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE && isPressed()) {
			float x = event.getX();
			if (Math.abs(x - prevX) > 1) {
				int progress;
				progress = getProgress();
				Toast.makeText(context,progress+ "",Toast.LENGTH_LONG).show();
			}
			prevX = x;
		
	}
	return false;
	
	}
}
