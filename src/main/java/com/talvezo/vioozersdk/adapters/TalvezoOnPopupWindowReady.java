/*
 * Callback that receives a popup window once it has been inflated.
 */
package com.talvezo.vioozersdk.adapters;

import android.widget.PopupWindow;

public interface TalvezoOnPopupWindowReady {
    void onReady(PopupWindow inflatedPopup);
}
