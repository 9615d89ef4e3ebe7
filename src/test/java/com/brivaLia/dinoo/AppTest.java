/*
 * Base for the Robolectric tests: before each test it starts a BackendServer on a free port and
 * points Constants.BASE_URL at it, and stops that server after the test. Network answers come back
 * on other threads and reach the app through the main looper, so tests call waitUntil after any
 * action that hits the backend. next brings up an activity another one started, cacheCountries
 * fills the same cache the splash screen fills, and the text helpers read a TextView by id.
 */
package com.brivaLia.dinoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.google.gson.Gson;
import com.brivaLia.dinoo.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on a free port, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server pick a free port; port() reports the one it got, so tests never
        // collide on a fixed port.
        server = BackendServer.start(0);
        // Set per test so clients built during the test reach this server; a test may overwrite it
        // afterwards to force failures.
        Constants.BASE_URL = "http://127.0.0.1:" + server.port() + "/api/";
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, while the backend answers on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15-second deadline bounds every wait; a condition that never holds ends in a failed
        // test rather than a hang.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper, including callbacks posted there by
            // network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws an AssertionError, which is the only way out of the loop besides the
            // condition holding.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives the server and client threads time to produce the next
                // answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity the given one started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Activities started through the application context are recorded on the application, not
        // on the activity, so both are checked.
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("no activity started");
        }
        // Unchecked: the caller's T must match the started class, or the assignment at the call
        // site throws ClassCastException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Caches the backend's countries as the splash screen does, and returns them. */
    public static List<HomeResponse.Country> cacheCountries() throws Exception {
        // Runs synchronously on the test thread; body() is null on an error response, and that
        // null would then be saved as JSON.
        List<HomeResponse.Country> list = ServiceGenerator.getService().Countries().execute().body();
        ApplicationController.getInstance().saveStringSave(new Gson().toJson(list), "Countries");
        return list;
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
