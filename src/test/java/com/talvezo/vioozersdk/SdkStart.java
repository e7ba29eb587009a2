/*
 * Runs as a single Robolectric test that hosts the SDK against a backend served from a local
 * folder, then prints what initialization produced and saves the groups screen as an image. It
 * grants location permission and simulates a fix before the SDK is created. It then initializes
 * the shared SDK instance and blocks until the init callback has run. The callback and the wait
 * share a one-element array as the ready flag, and the groups activity is built only after that
 * flag is set.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvezo.vioozersdk.groups.TalvezoGroupsActivity;
import com.talvezo.vioozersdk.interfaces.TalvezoInviteFriendsListener;
import com.talvezo.vioozersdk.util.TalvezoLanguage;
import com.valrovio.android.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * The example host app, with Robolectric as its Android: it starts the backend stand-in on
 * stubs/backend-data, initializes the SDK, prints what it got and opens the groups screen.
 * Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdkStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/backend-data"));
        // The address returned by start() is published as the talvezo.server system property
        // before the SDK instance is created.
        System.setProperty("talvezo.server", server.start());
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is simulated, and the fix carries the current
        // time, so location reads in this run see both a granted permission and a recent position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.4326);
        here.setLongitude(-99.1332);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);

        final BalconyAPI sdk = BalconyAPI.sharedInstance(app);
        sdk.notificationResId = android.R.drawable.stat_notify_chat;
        // A one-element array lets the lambda set the flag, because a local captured by a lambda
        // must be effectively final.
        final boolean[] ready = {false};
        sdk.initialize("example-api-key", () -> {
            TalvezoGlobalParameters params = TalvezoGlobalParameters.getGlobalParameter(app);
            System.out.println("== initialized: user " + params.getUserId());
            System.out.println("   config " + new Gson().toJson(params.getConfig()));
            ready[0] = true;
        }, TalvezoLanguage.SPANISH, "example-sender-id", new TalvezoInviteFriendsListener() {
            public void inviteViaFB() {
                System.out.println("invite via Facebook");
            }

            public void inviteViaWhatsApp() {
                System.out.println("invite via WhatsApp");
            }

            public void inviteViaEmail() {
                System.out.println("invite via email");
            }

            public void inviteViaSms() {
                System.out.println("invite via SMS");
            }
        });
        // This runs the main looper until the callback has set the flag, or throws an
        // AssertionError after about ten seconds.
        waitUntil("initialize", () -> ready[0]);

        TalvezoGroupsActivity groups = Robolectric.buildActivity(TalvezoGroupsActivity.class).setup().get();
        // Polls until the RecyclerView has an adapter, which this run takes as the sign that the
        // groups have loaded.
        waitUntil("the groups", () -> ((RecyclerView) groups.findViewById(com.quickode.vioozersdk.R.id.list_view_multiple)).getAdapter() != null);
        // Renders the activity at 720x1280 into target/sdk-start-groups.png and prints its visible
        // texts.
        AppStart.show("the groups screen", groups, "sdk-start-groups.png");
        server.stop();
    }
}
