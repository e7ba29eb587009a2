/*
 * Builds ActivityContact under Robolectric and checks that its laid-out toolbar carries the
 * expected contact title.
 */
package com.valrovio.android.contact;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;

import com.valrovio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest {

    @Test
    public void showsContactLayoutUnderItsTitle() {
        // setupActivity runs create, start and resume, so the toolbar already has its title when
        // it is read.
        ActivityContact activity = Robolectric.setupActivity(ActivityContact.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Cont\u00e1ctanos", toolbar.getTitle().toString());
    }
}
