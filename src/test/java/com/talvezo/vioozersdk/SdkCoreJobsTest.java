/*
 * Robolectric tests of the SDK's background work: initialization through BalconyAPI, uploads from
 * the location service, beacon scanning through BeaconDetectorManager and BluetoothLEService, the
 * language setting, and the location prompt on the ask screen. Each test drives the SDK the way
 * the system would, by starting services with actions and by simulating fixes, provider switches
 * and broadcasts through shadows. It then waits for the request to reach BackendServer and reads
 * what the server received on that path. The host method grants fine location before every test.
 * scanStarted drains the application's queue of started services to find the scan configuration
 * that was handed to BluetoothLEService.
 */
package com.talvezo.vioozersdk;

import static com.valrovio.android.NewsServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.ble.Settings.ScanConfig;
import com.talvezo.vioozersdk.ble.model.ScannedBleDevice;
import com.talvezo.vioozersdk.ble.service.BeaconDetectorManager;
import com.talvezo.vioozersdk.ble.service.BluetoothLEService;
import com.talvezo.vioozersdk.fragments.DialogLocationFragmentTemp;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.services.BalconyLocationService;
import com.talvezo.vioozersdk.util.CommonFunctions;
import com.talvezo.vioozersdk.util.TalvezoLanguage;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Context context;
    private BackendServer server;

    @Before
    public void host() {
        context = RuntimeEnvironment.getApplication();
        server = backend.server();
        // Granted before every test, so the location code runs with the fine location permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Starts initialization and returns whether the completion callback had already run by the
     * time initialize returned. The one-element array lets the lambda set a flag, because a lambda
     * cannot assign a local variable.
     */
    private boolean initialize() throws Exception {
        final boolean[] done = {false};
        BalconyAPI.sharedInstance(context).initialize("host-key", () -> done[0] = true, TalvezoLanguage.SPANISH, "sender-1", null);
        return done[0];
    }

    /**
     * Polls until the backend has received at least one request on the path.
     */
    private void waitForRequest(String path) throws Exception {
        waitUntil(path, () -> !server.received(path).isEmpty());
    }

    // Initialize registers the user, sends the push token, fetches the configuration and starts
    // location tracking, then tells the host.
    @Test
    public void initializeRegistersAndStartsTracking() throws Exception {
        final boolean[] done = {false};
        BalconyAPI.sharedInstance(context).initialize("host-key", () -> done[0] = true, TalvezoLanguage.SPANISH, "sender-1", null);
        // Initialization completes asynchronously, so the test waits for the host callback before
        // checking any state.
        waitUntil("initialized", () -> done[0]);

        TalvezoGlobalParameters params = TalvezoGlobalParameters.getGlobalParameter(context);
        assertNotNull(params.getUserId());
        assertEquals("host-key", server.received("register").get(0).get("apiKey").getAsString());
        assertTrue(params.getConfig().isShowGroups());
        // The push token is sent after initialization. The wait ends when the server holds, for
        // this user id, the same token that Firebase reports.
        waitUntil("the push token", () -> FirebaseInstanceId.getInstance().getToken().equals(server.token(params.getUserId())));
        // The first service the application recorded as started must be the location service,
        // started with the START_GPS_TRACKING action.
        Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BalconyLocationService.START_GPS_TRACKING, tracking.getAction());
        // The sender id and the language are kept in the "SP" preferences. SPANISH is stored as
        // "es" and sets isEnglish to false.
        SharedPreferences sp = context.getSharedPreferences("SP", 0);
        assertEquals("sender-1", sp.getString("senderId", null));
        assertEquals("es", sp.getString("languageDefined", null));
        assertFalse(sp.getBoolean("isEnglish", true));
    }

    @Test
    public void knownUserIsUpdatedNotRegistered() throws Exception {
        // A stored user id makes initialize send the "user" update with that id, and it must not
        // register a new user.
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-known");
        initialize();
        // The test waits for both config and user, so the empty register list is checked only
        // after the flow has moved past registration.
        waitForRequest("config");
        waitForRequest("user");
        assertTrue(server.received("register").isEmpty());
        assertEquals("user-known", server.received("user").get(0).get("userId").getAsString());
    }

    @Test
    public void offlineInitializeRetriesWhenTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. Clearing the active network makes the
        // SDK see the device as offline.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final boolean[] done = {false};
        BalconyAPI.sharedInstance(context).initialize("host-key", () -> done[0] = true, TalvezoLanguage.SPANISH, "sender-1", null);
        // With no network, initialize only marks the retry flag and registers nothing.
        assertTrue(BalconyAPI.toTryInitializeAgain);

        // Wi-Fi comes back, and is announced twice: the first retries and registers; on the second
        // the Wi-Fi receiver sends a location, finds no user yet and initializes again while that
        // registration is in flight.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Two identical CONNECTED Wi-Fi broadcasts create the overlap described above.
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        }
        waitUntil("the host is told", () -> done[0]);
        assertFalse(BalconyAPI.toTryInitializeAgain);
        // Exactly one registration must reach the server, even though two broadcasts each led to
        // an initialize.
        assertEquals(1, server.received("register").size());
        assertEquals("host-key", server.received("register").get(0).get("apiKey").getAsString());
        String userId = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        waitUntil("the push token", () -> FirebaseInstanceId.getInstance().getToken().equals(server.token(userId)));
    }

    // Tracking sends each fix with the device's data, keeps it as the last location, and the
    // server's beacon uuids start the beacon scan.
    @Test
    public void trackingUploadsFixesAndStartsBeaconScan() throws Exception {
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-gps");
        // No last location is stored before the first fix.
        assertEquals(null, TalvezoUtils.getLastLocation(context));
        Robolectric.buildService(BalconyLocationService.class,
                new Intent(context, BalconyLocationService.class).setAction(BalconyLocationService.START_GPS_TRACKING)).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.43);
        fix.setLongitude(-99.13);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix is delivered to the tracking listeners, which send it to
        // update-location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitForRequest("update-location");

        JsonObject sent = server.received("update-location").get(0);
        assertEquals(19.43, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals("user-gps", sent.get("userId").getAsString());
        // The reason "gps" marks a fix that came from tracking, as opposed to the ANSWER action
        // tested below.
        assertEquals("gps", sent.get("reason").getAsString());
        TalvezoLocation last = TalvezoUtils.getLastLocation(context);
        assertEquals(-99.13, last.getLongitude(), 1e-9);
        // The uuid expected here comes from the server's answer to update-location. The manager
        // reports isRunning once that answer has started a scan, and scanStarted reads the scan
        // configuration.
        waitUntil("the beacon scan", () -> BeaconDetectorManager.getInstance(context).isRunning());
        ScanConfig scan = scanStarted();
        assertEquals(List.of("B9407F30F5F8466EAFF925556B57FE6D"), scan.uuids);
    }

    @Test
    public void locationAnswerWithoutBeaconUuidsStartsNoScan() throws Exception {
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-nobeacon");
        // The beacons answer is overridden to carry only nextUpdateInterval and no beaconUuids.
        backend.data("beacons", "{'nextUpdateInterval':120}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the service starts, so it is already the last known GPS
        // location when the ANSWER action runs.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Robolectric.buildService(BalconyLocationService.class,
                new Intent(context, BalconyLocationService.class).setAction(BalconyLocationService.ANSWER)).create().startCommand(0, 1);
        // No later request marks the end of handling, so the test waits for the Mixpanel log
        // "track Location Update" before checking that no scan is running.
        waitUntil("the server's answer", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("MixpanelAPI").stream()
                .anyMatch(log -> log.msg.startsWith("track Location Update")));
        assertFalse(BeaconDetectorManager.getInstance(context).isRunning());
    }

    @Test
    public void answerFixAndGpsSwitchReachTheServer() throws Exception {
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-answer");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.41);
        fix.setLongitude(-3.70);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        Robolectric.buildService(BalconyLocationService.class,
                new Intent(context, BalconyLocationService.class).setAction(BalconyLocationService.ANSWER)).create().startCommand(0, 1);
        waitForRequest("update-location");
        // For the ANSWER action, the reason sent is the action string itself.
        assertEquals(BalconyLocationService.ANSWER, server.received("update-location").get(0).get("reason").getAsString());

        // Turning off the GPS provider must send enable-locations for this user, with enable as
        // the string "false".
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitForRequest("enable-locations");
        JsonObject sent = server.received("enable-locations").get(0);
        assertEquals("user-answer", sent.get("userId").getAsString());
        assertEquals("false", sent.get("enable").getAsString());
    }

    @Test
    public void activityRecognitionUploadsToo() throws Exception {
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-walk");
        Robolectric.buildService(BalconyLocationService.class,
                new Intent(context, BalconyLocationService.class).setAction(BalconyLocationService.START_GPS_TRACKING)).create().startCommand(0, 1);
        // A made-up recognition result: walking, with confidence 80 and both times at 0.
        Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA,
                new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.WALKING, 80), 0, 0));
        // Sends the result through the PendingIntent held by ActivityRecognitionApi, which is how
        // Play services would deliver it.
        ActivityRecognition.ActivityRecognitionApi.getCallback().send(context, 0, result);
        waitForRequest("update-location");
        assertTrue(server.received("update-location").get(0).get("reason").getAsString().startsWith("Activity is: "));
        // The confidence of 80 reaches the server as "certainty".
        assertEquals(80, server.received("update-location").get(0).get("certainty").getAsInt());
    }

    // The scan reports only the beacons it was given; a sighting reaches the server, whose
    // uuids restart the scan.
    @Test
    public void beaconScanReportsKnownBeaconsAndRescans() throws Exception {
        TalvezoGlobalParameters.getGlobalParameter(context).setUserId("user-ble");
        // The server answers with a uuid that differs from the scanned one, so the rescan shows up
        // as a change of uuid.
        backend.data("beacons", "{'beaconUuids':['F7826DA64FA24E988024BC5B71E0893E'],'nextUpdateInterval':120}");
        BeaconDetectorManager.getInstance(context).startScan(new ScanConfig.Builder().setUuids("B9407F30F5F8466EAFF925556B57FE6D")
                .setInterval(20000).setScanningTime(5000).setThreshold(2).build());
        // The service intent is rebuilt from the configuration that startScan put on the queue of
        // started services.
        Intent scan = new Intent(context, BluetoothLEService.class)
                .putExtra(BeaconDetectorManager.EXTRA_CONFIG, scanStarted());
        org.robolectric.android.controller.ServiceController<BluetoothLEService> service =
                Robolectric.buildService(BluetoothLEService.class, scan).create().startCommand(0, 1);
        BluetoothLEService ble = service.get();
        // This is the wake lock taken when the service started, and it is checked again after
        // destroy.
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        // Runs the work the service posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();

        // The F78 beacon is not in the scan's uuid list, so it must be dropped. Only the B94
        // sighting is sent, as a single "monitoring" update.
        ble.onDeviceDetected(beacon("F7826DA64FA24E988024BC5B71E0893E"));
        ble.onDeviceDetected(beacon("B9407F30F5F8466EAFF925556B57FE6D"));
        waitForRequest("beaconUpdate");
        List<JsonObject> sent = server.received("beaconUpdate");
        assertEquals(1, sent.size());
        assertEquals("monitoring", sent.get(0).get("type").getAsString());
        assertEquals("B9407F30F5F8466EAFF925556B57FE6D", sent.get(0).getAsJsonArray("beacons").get(0).getAsJsonObject().get("uuid").getAsString());
        // The stored beacon uuids become non-null once the server's answer has been handled. That
        // answer starts a new scan whose only uuid is F78.
        waitUntil("the rescan", () -> TalvezoGlobalParameters.getGlobalParameter(context).getBeaconsUuids() != null);
        assertEquals(List.of("F7826DA64FA24E988024BC5B71E0893E"), scanStarted().uuids);

        // Started again while running, it holds the one lock, which stopping releases.
        service.startCommand(0, 2).destroy();
        assertFalse(lock.isHeld());
    }

    /**
     * A scanned device with the given uuid and fixed major 1 and minor 2.
     */
    private static ScannedBleDevice beacon(String uuid) {
        ScannedBleDevice device = new ScannedBleDevice();
        device.setUuid(uuid);
        device.setMajor(1);
        device.setMinor(2);
        return device;
    }

    /**
     * Pops started services until one targets BluetoothLEService, then returns its EXTRA_CONFIG.
     * Services popped along the way are discarded, so a later call sees only services started
     * after this one. It throws AssertionError when the queue runs empty.
     */
    private ScanConfig scanStarted() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BluetoothLEService.class.getName().equals(started.getComponent().getClassName())) {
                return started.getParcelableExtra(BeaconDetectorManager.EXTRA_CONFIG);
            }
        }
        throw new AssertionError("no beacon scan started");
    }

    // The language is kept under both keys and becomes the locale.
    @Test
    public void languageIsKeptAndSetsTheLocale() {
        // The language is written straight into preferences. changeConfig then reads "en" from
        // there and applies it to isEnglish, the default locale and the resource configuration.
        context.getSharedPreferences("SP", 0).edit().putString("languageDefined", "en").apply();
        CommonFunctions.changeConfig(context, null);
        assertTrue(context.getSharedPreferences("SP", 0).getBoolean("isEnglish", false));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", context.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // setLanguage stores "es" and switches the default locale at once, with no changeConfig
        // call.
        BalconyAPI.sharedInstance(context).setLanguage(TalvezoLanguage.SPANISH);
        assertEquals("es", context.getSharedPreferences("SP", 0).getString("languageDefined", null));
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    // With location off, the ask screen leads to the location settings; "not now" sends the
    // app event.
    @Test
    public void locationPromptLeadsToSettingsOrTellsTheServer() throws Exception {
        TalvezoGlobalParameters params = TalvezoGlobalParameters.getGlobalParameter(context);
        params.setUserId("user-off");
        params.setApiKey("host-key");
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network providers are off, so the ask screen finds location
        // disabled and shows its prompt.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ArrayList<TalvezoLocation> places = new ArrayList<>();
        // A single place, already checked, is enough to open the ask screen.
        places.add(new TalvezoLocation.TalvezoLocationBuilder().locationName("Caf\u00e9").latitude(19.4).longitude(-99.1).isChecked(true).build());
        Intent ask = new Intent(context, TalvezoAskMultipleQuestions.class).putExtra("talvezo_location", places);

        TalvezoAskMultipleQuestions screen = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, ask).setup().get();
        // The prompt is a DialogFragment found by the tag "location".
        DialogLocationFragmentTemp prompt = (DialogLocationFragmentTemp) screen.getFragmentManager().findFragmentByTag("location");
        prompt.getView().findViewById(R.id.new_loc_share_rl).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // The first screen's prompt was used up, so a new screen is built to reach the other
        // button.
        screen = Robolectric.buildActivity(TalvezoAskMultipleQuestions.class, ask).setup().get();
        prompt = (DialogLocationFragmentTemp) screen.getFragmentManager().findFragmentByTag("location");
        prompt.getView().findViewById(R.id.new_share_loc_bottom_text).performClick();
        waitForRequest("app-event");
        JsonObject event = server.received("app-event").get(0);
        assertEquals("locationAllowed", event.get("event").getAsString());
        // "Not now" is reported as the event locationAllowed, with content.allowed set to false.
        assertFalse(event.getAsJsonObject("content").get("allowed").getAsBoolean());
    }
}
