/*
 * serve replaces any running server with one on a given folder. stop closes both the server and
 * Sugar's database, so tests call it from @After. The waits count wall-clock time and pump the
 * main looper, so results posted to it from other threads are handled on the test thread.
 */
package com.mibelix.iptvonline;

import android.os.Looper;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import configserver.ConfigServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: runs the main looper while the app's threads and tasks work, and serves
 * files over the configuration server stand-in.
 */
public final class TestSupport {
    /**
     * Only one server at a time; serve stops the last one before starting the next.
     */
    private static HttpServer server;

    private TestSupport() {
    }

    /** Runs the main looper, in real time, until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The limit is real time, not looper time, because the awaited work runs on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle() runs what is due now on the main looper; the 20 ms sleep lets other threads
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the app's threads and tasks run for the given real time. */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Serves the stand-in's own folder. */
    public static void serve() throws IOException {
        serve(new File("stubs/configserver/www"));
    }

    /** Serves a folder with one file of the given name and content. */
    public static void serve(String name, String content) throws IOException {
        // Each call makes a new temporary folder, so files from an earlier serve never show.
        File folder = Files.createTempDirectory("www").toFile();
        Files.write(new File(folder, name).toPath(), content.getBytes("UTF-8"));
        serve(folder);
    }

    private static void serve(File folder) throws IOException {
        stop();
        server = ConfigServer.start(folder);
    }

    /** Stops the server and closes Sugar's database, for each test's end. */
    public static void stop() {
        if (server != null) {
            // A delay of 0 closes the server at once, without waiting for exchanges in progress.
            server.stop(0);
            server = null;
        }
        SugarContext.terminate();
    }
}
