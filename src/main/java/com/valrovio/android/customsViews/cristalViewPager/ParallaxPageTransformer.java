/*
 * Parallax page transform that slows incoming pages so they trail the swipe.
 */
package com.valrovio.android.customsViews.cristalViewPager;

import android.view.View;

public class ParallaxPageTransformer extends BaseTransformer {
    private static final float FACTOR = 1.4f;

    public ParallaxPageTransformer(CrystalViewPager viewPager) {
        super(viewPager);
    }

    @Override
    protected void onTransform(View page, float position, int pageWidth, int pageHeight) {
        // Only pages at or to the right of center move. For example, width 700 at position 1 gives
        // a shift of -500.
        if (position >= 0) {
            page.setTranslationX(-pageWidth / FACTOR * position);
        }

    }
}
