package com.valrovio.android.bases;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.valrovio.android.R;

/**
 * Screens with a Toolbar in their layout get it as the support action bar, so setTitle and
 * setTitleToolbar both show there.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void setTitleToolbar(String title) {
        setTitle(title);
    }
}
