package com.valrovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.NewsServer;

/** The news server stand-in on a temp data folder, with the app pointed at it. */
public class NewsServerRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private NewsServer server;
    String url;

    @Override
    protected void before() throws Throwable {
        deliverRetrofitCallbacksOnMainThread();
        folder.create();
        server = new NewsServer(folder.getRoot());
        url = server.start();
        System.setProperty("news.url", url);
        System.setProperty("rss.url", url);
    }

    /** Layout work still scheduled runs before the test ends, not while the next one starts. */
    @Override
    protected void after() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        folder.delete();
        System.clearProperty("news.url");
        System.clearProperty("rss.url");
    }

    /**
     * Retrofit delivers callbacks on Android's main thread when it finds the Dalvik VM; Robolectric
     * runs on the JVM, so its platform is chosen once under that VM name.
     */
    public static void deliverRetrofitCallbacksOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, NewsServerRule.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Writes the JSON the server answers for /v1/{path}. */
    public NewsServerRule json(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * Runs the main looper, its clock going on 100 ms a turn, until the condition holds, so
     * network callbacks and delayed work arrive.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
