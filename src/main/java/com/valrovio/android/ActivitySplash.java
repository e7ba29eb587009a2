/*
 * Launch screen that logs the screen and an app-open event and starts the app-close service on
 * every start. If the onboarding was finished earlier it goes straight to ActivityMain. Otherwise
 * it shows the onboarding pages in a pager, and onClick either moves forward or records completion
 * and opens main.
 */
package com.valrovio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseActivity;
import com.valrovio.android.customsViews.cristalViewPager.AccordionTransformer;
import com.valrovio.android.customsViews.cristalViewPager.CrystalViewPager;
import com.valrovio.android.onBoarding.OnBoardingType;
import com.valrovio.android.onBoarding.main.FragmentOnBoardingMain;
import com.valrovio.android.service.OnClearFromRecentService;

/**
 * Launcher: logs the app open and starts the app-close service. The first start shows the
 * onboarding pages; later starts open the main screen at once.
 */
public class ActivitySplash extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so that ActivityMain reads and writes the same preferences file.
     */
    static final String PREFS = "valrovio";
    private static final String ONBOARDING_DONE = "ONBOARDING_DONE";

    /**
     * The pages in showing order. Both the pager's count and the last-page test in onClick come
     * from this array's length, which is 7.
     */
    private static final OnBoardingType[] PAGES = {OnBoardingType.OBMAIN1, OnBoardingType.OBMAIN2,
            OnBoardingType.OBMAIN3, OnBoardingType.OBDESC1, OnBoardingType.OBDESC2,
            OnBoardingType.OBDESC3, OnBoardingType.OBDESC4};

    CrystalViewPager pager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookAnalytics.FireBaseScreenTracking(this, EventsFB.SCREEN_SPLASH);
        FacebookAnalytics.simpleEvent(this, EventsFB.EVENT_APP_OPEN);
        // The service is started before the onboarding check so that it runs on both paths.
        startService(new Intent(this, OnClearFromRecentService.class));

        // This returns before setContentView, so a returning user never sees the splash layout.
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(ONBOARDING_DONE, false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        pager = findViewById(R.id.pager);
        // false keeps the normal drawing order of the pages.
        pager.setPageTransformer(false, new AccordionTransformer(pager));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each position builds the onboarding fragment for the matching PAGES entry.
                return FragmentOnBoardingMain.getInstance(PAGES[position]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
    }

    /**
     * The page's button moves to the next page; on the last page, like skip on any page, it opens
     * the main screen.
     */
    @Override
    public void onClick(View v) {
        // On the last page, index 6, next is 7, which is not below 7, so the button finishes the
        // onboarding. Any other view id finishes it from any page.
        int next = pager.getCurrentItem() + 1;
        if (v.getId() == R.id.bt_on_boarding && next < PAGES.length) {
            pager.setCurrentItem(next);
        } else {
            // Saved before opening main so that later launches skip the onboarding.
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(ONBOARDING_DONE, true).apply();
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, ActivityMain.class));
        // finish removes the splash, so back from the main screen does not return to it.
        finish();
    }
}
