/*
 * A ViewPager subclass that only adds the two standard constructors, one for code and one for
 * layout inflation.
 */
package com.valrovio.android.customsViews.cristalViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CrystalViewPager extends ViewPager {

    public CrystalViewPager(Context context) {
        super(context);
    }

    public CrystalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
