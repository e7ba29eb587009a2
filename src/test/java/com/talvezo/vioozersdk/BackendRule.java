package com.talvezo.vioozersdk;

import com.android.volley.RequestQueue;
import com.talvezo.vioozersdk.ble.service.BeaconDetectorManager;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.services.BalconyLocationService;
import com.talvezo.vioozersdk.util.TalvezoLanguage;
import com.talvezo.vioozersdk.util.TalvezoSharedPreferencesStore;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/**
 * The backend stand-in on a temp data folder, one per run since the SDK reads its base URL once;
 * each test starts with a fresh SDK process state and nothing kept on the server.
 */
public class BackendRule extends ExternalResource {

    private static BackendServer server;
    /** This sandbox's server; another sandbox (another graphics mode) starts its own. */
    private static String url;

    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        folder.create();
        if (server == null) {
            server = new BackendServer(folder.getRoot());
            url = server.start();
            System.setProperty("talvezo.server", url);
        }
        server.reset(folder.getRoot());
        data("config", "{'showUber':true,'showGroups':true}");
        Files.copy(new File("stubs/backend-data/logo.png").toPath(), new File(folder.getRoot(), "logo.png").toPath());
        data("beacons", "{'beaconUuids':['B9407F30-F5F8-466E-AFF9-25556B57FE6D'],'nextUpdateInterval':120}");
        data("groups", "{'groups':[{'group':{'groupId':'g1','description':'Centro','places':['p1'],'image':{}}}],"
                + "'places':[{'id':'p1','placeId':'place-1','name':'Caf\u00e9','address':'Centro 1','latitude':19.4,'longitude':-99.1}]}");
        for (Object[] singleton : new Object[][]{{TalvezoGlobalParameters.class, "_instance"}, {BalconyAPI.class, "instance"},
                {TalvezoVolleySingleton.class, "mInstance"}, {TalvezoVolleySingleton.class, "requestQueue"},
                {BeaconDetectorManager.class, "instance"}, {TalvezoSharedPreferencesStore.class, "prefs"}}) {
            resetStatic((Class<?>) singleton[0], (String) singleton[1]);
        }
        BalconyAPI.toTryInitializeAgain = false;
        // FileProvider keeps the folders it found, and each test's storage folder is new.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (String[] tracking : new String[][]{{"lastSent", "0"}, {"updateIntervalMillis", "60000"}}) {
            Field field = BalconyLocationService.class.getDeclaredField(tracking[0]);
            field.setAccessible(true);
            field.setLong(null, Long.parseLong(tracking[1]));
        }
    }

    /**
     * Requests still in flight are dropped, and scheduled layout work runs, so that nothing reaches
     * into the next test.
     */
    @Override
    protected void after() {
        try {
            Field field = TalvezoVolleySingleton.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(null);
            if (queue != null) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        folder.delete();
    }

    /** The SDK's singletons outlive a Robolectric test; each test starts as a new process. */
    static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The host's start: initialize the SDK and wait until it is done. */
    public void initialize() throws Exception {
        final boolean[] done = {false};
        BalconyAPI.sharedInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .initialize("host-key", () -> done[0] = true, TalvezoLanguage.SPANISH, "sender", null);
        com.valrovio.android.NewsServerRule.waitUntil("initialize", () -> done[0]);
    }

    /** The base URL the SDK of this sandbox was given. */
    public String url() {
        return url;
    }

    public BackendServer server() {
        return server;
    }

    /** Sends the stand-in a POST (or, without a body, a GET) as another client would; returns its answer. */
    public String post(String path, String json) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url + path).openConnection();
        if (json != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes a data file of the stand-in. */
    public void data(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
}
