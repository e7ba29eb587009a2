/*
 * Shows a static contact screen by inflating the contact layout into the shared base activity and
 * setting the screen title.
 */
package com.valrovio.android.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valrovio.android.R;
import com.valrovio.android.bases.BaseActivity;

public class ActivityContact extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("Cont\u00e1ctanos");
    }

}
