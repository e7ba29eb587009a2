/*
 * Deletes the Firebase instance id on the IntentService worker thread, then stores the token
 * Firebase reports afterwards under the preference key firebaseToken. Deletion blocks and can
 * throw IOException, and then nothing is stored.
 */
package com.talvezo.vioozersdk.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

import java.io.IOException;

public class DeleteTokenService extends IntentService {

    public static final String TAG = "DeleteTokenService";

    public DeleteTokenService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            Log.i("deleteInstanceId", "deleteInstanceId succes");
            String token = FirebaseInstanceId.getInstance().getToken();
            // getToken is read again here, and right after deletion it may return null until a new
            // token is issued.
            TalvezoSharedPreferencesStore.putInSharedPreferences(FirebaseInstanceId.getInstance().getToken(),"firebaseToken", this);
            Log.i("deleteInstanceId", "firebaseToken stored");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
