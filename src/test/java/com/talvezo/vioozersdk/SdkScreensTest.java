/*
 * Robolectric tests for two host-facing screens: a message push and the invite screen. One starts
 * PushService with a message intent and follows the started activity to the dialog it shows. The
 * other initializes BalconyAPI with a listener and checks that the invite screen's rows call back
 * into it. The backend rule is applied, but setup only prepares the context.
 */
package com.talvezo.vioozersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.TalvezoGeneralMessageActivity;
import com.talvezo.vioozersdk.activities.TalvezoInviteFriends;
import com.talvezo.vioozersdk.interfaces.TalvezoInviteFriendsListener;
import com.talvezo.vioozersdk.util.PushService;
import com.talvezo.vioozersdk.util.TalvezoLanguage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void host() {
        context = RuntimeEnvironment.getApplication();
    }

    // A message push's tap opens the dialog with its title and HTML text; close finishes.
    @Test
    public void messagePushTapShowsTheMessage() {
        // An API key is set before the push is handled.
        TalvezoGlobalParameters.getGlobalParameter(context).setApiKey("host-key");
        Intent tap = new Intent(context, PushService.class).putExtra("activityName", "").putExtra("type", "message")
                .putExtra("TEXT", "<b>Hola</b> a todos").putExtra("TITLE", "Aviso");
        Robolectric.buildService(PushService.class, tap).create().startCommand(0, 1);
        // Runs the service's delayed work, which starts the message activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TalvezoGeneralMessageActivity.class.getName(), opened.getComponent().getClassName());
        TalvezoGeneralMessageActivity screen = Robolectric.buildActivity(TalvezoGeneralMessageActivity.class, opened).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Aviso", ((TextView) dialog.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("Hola a todos", ((TextView) dialog.findViewById(R.id.custom_message)).getText().toString());
        // Closing must both hide the dialog and finish the activity behind it.
        dialog.findViewById(R.id.no_alert_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    // Each invite row calls the host's listener given to initialize.
    @Test
    public void inviteRowsCallTheHostsListener() {
        // Removes the active network, so initialize runs with no connectivity.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final List<String> calls = new ArrayList<>();
        // The listener records each invite route by name, in call order.
        BalconyAPI.sharedInstance(context).initialize("host-key", null, TalvezoLanguage.SPANISH, "sender", new TalvezoInviteFriendsListener() {
            public void inviteViaFB() {
                calls.add("fb");
            }

            public void inviteViaWhatsApp() {
                calls.add("whatsapp");
            }

            public void inviteViaEmail() {
                calls.add("email");
            }

            public void inviteViaSms() {
                calls.add("sms");
            }
        });
        TalvezoInviteFriends screen = Robolectric.buildActivity(TalvezoInviteFriends.class).setup().get();
        // The rows are clicked in a fixed order, and the calls must match that order exactly: one
        // call per click, with no extras.
        for (int id : new int[]{R.id.fb_invite, R.id.whatsapp_invite, R.id.email_invite, R.id.sms_invite}) {
            screen.findViewById(id).performClick();
        }
        assertEquals(List.of("fb", "whatsapp", "email", "sms"), calls);
    }
}
