package com.talvezo.vioozersdk;

import com.talvezo.vioozersdk.ble.service.BeaconDetectorManager;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;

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

    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        folder.create();
        if (server == null) {
            server = new BackendServer(folder.getRoot());
            System.setProperty("talvezo.server", server.start());
        }
        server.reset(folder.getRoot());
        data("config", "{'showUber':true,'showGroups':true}");
        data("beacons", "{'beaconUuids':['B9407F30F5F8466EAFF925556B57FE6D'],'nextUpdateInterval':120}");
        data("groups", "{'groups':[{'group':{'groupId':'g1','description':'Centro','places':['p1'],'image':{}}}],"
                + "'places':[{'id':'p1','placeId':'place-1','name':'Caf\u00e9','address':'Centro 1','latitude':19.4,'longitude':-99.1}]}");
        for (Object[] singleton : new Object[][]{{TalvezoGlobalParameters.class, "_instance"}, {BalconyAPI.class, "instance"},
                {TalvezoVolleySingleton.class, "mInstance"}, {TalvezoVolleySingleton.class, "requestQueue"},
                {BeaconDetectorManager.class, "instance"}}) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BalconyAPI.toTryInitializeAgain = false;
    }

    @Override
    protected void after() {
        folder.delete();
    }

    public BackendServer server() {
        return server;
    }

    /** Writes a data file of the stand-in. */
    public void data(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }
}
