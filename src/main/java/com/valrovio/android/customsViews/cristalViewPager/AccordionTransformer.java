/*
 * Accordion-style page transform that squeezes each page horizontally as it moves away from the
 * center.
 */
package com.valrovio.android.customsViews.cristalViewPager;

import android.view.View;

public class AccordionTransformer extends BaseTransformer {


    public AccordionTransformer(CrystalViewPager viewPager) {
        super(viewPager);
    }


    @Override
    protected void onTransform(View page, float position, int pageWidth, int pageHeight) {
        // With pageWidth 1080 and position 0.5, the page shifts by -270 and is drawn at half
        // width.
        page.setTranslationX(pageWidth / 2 * -position);
        page.setScaleX(1 - Math.abs(position));
    }
}
