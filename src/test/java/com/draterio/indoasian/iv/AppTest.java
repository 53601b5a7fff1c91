package com.draterio.indoasian.iv;

import android.app.Activity;
import android.content.Intent;

import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivitySplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import stub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API stand-in, started once in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        }
    }

    @Before
    public void useServer() {
        System.setProperty("api.base.url", server.baseUrl());
    }

    /** Points the app at a server that gives every request this status and body, 300 ms later. */
    protected static void answerWith(int code, String body) throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        other.createContext("/", exchange -> {
            LockSupport.parkNanos(300_000_000L);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("api.base.url", "http://localhost:" + other.getAddress().getPort() + "/");
    }

    /** Points the app at a port where nothing listens, so every request fails. */
    protected static void refuseRequests() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://localhost:" + port + "/");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The activity that the given one started, created as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A first launch from the splash, as the launcher starts it; returns the drawer it opens. */
    protected static ActivityDrawer firstLaunch() throws Exception {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        ActivityDrawer drawer = next(splash, ActivityDrawer.class);
        shadowOf(getMainLooper()).idle();
        return drawer;
    }

    /** A request to the stand-in, as form fields; returns its answer. */
    protected static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
