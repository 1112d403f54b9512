/*
 * Base class for Robolectric tests. Before each test it takes the application, clears the static
 * bearer token and starts a StubApiServer at the app's endpoint resource; after each test it stops
 * the server. Tests read the "UserInfo" preferences through prefs and wait for background work
 * with idleUntil.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.stub.StubApiServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part around a test: the app, started by Robolectric, calls the stub API server
 * on the endpoint setting, and the main looper runs while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /** The prefix of the app's preference keys. */
    protected static final String KEY = "com.veltaren.android.sa.realWorldGraphicDesi.";

    protected UdemyApplication app;
    protected StubApiServer server;

    @Before
    public void startServer() throws IOException {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        // The token is static and outlives a test, so clearing it keeps one test's sign-in out of
        // the next.
        UdemyAPIConstants.bearerToken = null;
        server = new StubApiServer(app.getString(R.string.api_endpoint));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            // Advancing the main looper runs its posted callbacks, and the real sleep gives
            // background threads time to work. After 200 rounds, about ten seconds, the assertion
            // fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
