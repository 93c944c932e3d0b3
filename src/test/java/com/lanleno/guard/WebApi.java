package com.lanleno.guard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import webapi.WebApiServer;

/** Starts the web API stand-in once, points the app at it, and waits for the app's answers. */
public final class WebApi {

    public static final WebApiServer SERVER = start();

    private static WebApiServer start() {
        try {
            WebApiServer server = new WebApiServer(0);
            System.setProperty("guard.base_url", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, as the host does, until the condition holds or ten seconds pass. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
