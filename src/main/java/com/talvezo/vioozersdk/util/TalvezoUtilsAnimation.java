/*
 * Height animations that reveal or hide a view by rewriting its layout height on every frame.
 * expand and collapse each obtain a ValueAnimator from slideAnimator, which owns the per-frame
 * update; only collapse also hides the view once its animation ends.
 */
package com.talvezo.vioozersdk.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class TalvezoUtilsAnimation {
    public static void expand(View v, int likes ) {
        v.setVisibility(View.VISIBLE);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The target is the natural height times likes: a measured 40 px with likes 3 animates
        // from 0 to 120 px over one second, and likes 0 keeps the visible view at height 0.
        final int targetHeight = v.getMeasuredHeight() * likes;
        final int startHeight = 0;

        ValueAnimator animator = slideAnimator(startHeight, targetHeight, v);
        animator.setDuration(1000);
        animator.start();
    }

    public static void collapse(final View v) {
        // Starts from the current laid-out height, so a view not yet laid out animates from 0; no
        // duration is set, so the animator's default applies.
        int finalHeight = v.getHeight();
        final int startHeight = 0;

        ValueAnimator mAnimator = slideAnimator(finalHeight, startHeight, v);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimator.start();
    }

    private static ValueAnimator slideAnimator(int start, int end, final View v) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                // The params are fetched and changed in place, so the view must already have them;
                // setLayoutParams then requests a new layout so each frame's height shows.
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

}
