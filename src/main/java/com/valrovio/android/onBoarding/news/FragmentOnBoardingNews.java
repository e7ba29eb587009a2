/*
 * Onboarding notice for the news section whose only control, a close image, backs out through the
 * host activity.
 */
package com.valrovio.android.onBoarding.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valrovio.android.R;
import com.valrovio.android.bases.BaseFragment;

public class FragmentOnBoardingNews extends BaseFragment {

    ImageView imgClose;

    /**
     * Needs no arguments, since the page content comes entirely from its layout.
     */
    public static FragmentOnBoardingNews getInstance() {
        return new FragmentOnBoardingNews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_news, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling, so closing behaves like the back key,
                // for example popping this fragment if it was added to the back stack.
                getActivity().onBackPressed();
            }
        });
    }
}
