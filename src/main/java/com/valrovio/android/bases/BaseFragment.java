package com.valrovio.android.bases;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Looks views up in the fragment's own view, which exists from onActivityCreated on.
 */
public class BaseFragment extends Fragment {

    public <T extends View> T findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }
}
