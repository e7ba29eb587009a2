/*
 * Main screen whose three tabs share one fragment container. Positions 0 and 1 show a news
 * fragment and position 2 shows the profile fragment. On a fresh start it shows tab 0 and, the
 * first time only, adds the news onboarding over it on the back stack. Back pops that stack first
 * and asks before leaving.
 */
package com.valrovio.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.valrovio.android.bases.BaseActivity;
import com.valrovio.android.customsViews.CustomDialog;
import com.valrovio.android.news.FragmentNews;
import com.valrovio.android.onBoarding.news.FragmentOnBoardingNews;
import com.valrovio.android.user.perfil.FragmentPerfilDetail;

/**
 * Main screen: news feed, RSS channels and settings in three tabs. The first time it shows, the
 * news onboarding lies over the feed.
 */
public class ActivityMain extends BaseActivity {

    /**
     * This key lives in the same preferences file as ActivitySplash's flags.
     */
    private static final String NEWS_ONBOARDING_SHOWN = "NEWS_ONBOARDING_SHOWN";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab replaces the container's fragment, while reselecting the current
                // tab does nothing.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the container and back stack itself.
        if (savedInstanceState == null) {
            showTab(0);
            SharedPreferences prefs = getSharedPreferences(ActivitySplash.PREFS, MODE_PRIVATE);
            if (!prefs.getBoolean(NEWS_ONBOARDING_SHOWN, false)) {
                // The flag is saved before the onboarding is added, so it appears once even if the
                // app closes while it shows.
                prefs.edit().putBoolean(NEWS_ONBOARDING_SHOWN, true).apply();
                // add rather than replace keeps the news fragment underneath. addToBackStack lets
                // back remove the onboarding and gives onBackPressed an entry to see.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, FragmentOnBoardingNews.getInstance()).addToBackStack(null).commit();
            }
        }
    }

    private void showTab(int position) {
        // Example: position 0 gives FragmentNews.getInstance(1), position 1 gives getInstance(2),
        // and position 2 gives the profile screen.
        Fragment fragment = position == 2 ? FragmentPerfilDetail.getInstance() : FragmentNews.getInstance(position + 1);
        // No back-stack entry is made, so back does not undo a tab switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Back closes what lies over the tabs; on the tabs themselves it asks before leaving the app.
     */
    @Override
    public void onBackPressed() {
        // Any stacked fragment, such as the onboarding, is popped by the default handling first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // Accept finishes the activity, while cancel only closes the dialog.
        new CustomDialog(this, "Salir", "¿Quieres salir de la aplicación?", "Regresar", "Salir",
                new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onAcceptClickListener(Button button, AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancelClickListener(Button button, AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
