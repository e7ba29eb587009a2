/*
 * Receives broadcasts and reads the intent action without acting on it.
 */
package com.talvezo.vioozersdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BlutoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
    }
}
