/*
 * Shows the no-internet screen and logs a screen view to analytics. Depending on an int passed at
 * creation, it also offers a retry link that triggers the host activity's back handling.
 */
package com.valrovio.android.interaction.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseFragment;

public class FragmentConnectionDisable extends BaseFragment {

    TextView txRetry;

    /**
     * Builds the fragment with the type stored under "key" in its arguments. Create it through
     * this method, because onActivityCreated reads that argument.
     */
    public static FragmentConnectionDisable getInstance(int type) {
        FragmentConnectionDisable fragmentConnectionDisable = new FragmentConnectionDisable();
        Bundle args = new Bundle();
        args.putInt("key", type);
        fragmentConnectionDisable.setArguments(args);
        return fragmentConnectionDisable;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_interaction_no_internet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txRetry = findViewById(R.id.tx_retry);

        FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_NEWS_FEEDNO_INTERNET);

        int type = getArguments().getInt("key");

        // Type 1 shows the retry link; any other value, such as 0, hides it.
        if (type == 1) {
            txRetry.setVisibility(View.VISIBLE);
        } else {
            txRetry.setVisibility(View.GONE);
        }

        txRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the type so that only type 1 reacts, handing the click to the host
                // activity's back handling.
                if (getArguments().getInt("key") == 1) {
                    getActivity().onBackPressed();
                }
            }
        });

    }
}
