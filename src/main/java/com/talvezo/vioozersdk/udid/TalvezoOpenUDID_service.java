/*
 * Exposes a bound Binder that answers every transaction by echoing the request's first int, then
 * the openudid_key string from the my_openudid_prefs preferences, or null when absent.
 */
package com.talvezo.vioozersdk.udid;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class TalvezoOpenUDID_service extends Service {
    @Override
    public IBinder onBind(final Intent arg0) {
        return new Binder() {
            @Override
            public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
                final SharedPreferences preferences = TalvezoOpenUDID_service.this.getSharedPreferences("my_openudid_prefs", MODE_PRIVATE);
                // The echoed int is written first, so callers must read the int before the string.
                reply.writeInt(data.readInt());
                reply.writeString(preferences.getString("openudid_key", null));
                return true;
            }
        };
    }
}
