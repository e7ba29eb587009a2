package com.valrovio.android.customsViews.cristalViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Hands each page within one page of the centre (-1 to 1) to onTransform with its size.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    public BaseTransformer(CrystalViewPager viewPager) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position >= -1 && position <= 1) {
            onTransform(page, position, page.getWidth(), page.getHeight());
        }
    }

    protected abstract void onTransform(View page, float position, int pageWidth, int pageHeight);
}
