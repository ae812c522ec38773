/*
 * Base for the Robolectric tests that talk to TakaPayServer over real HTTP. Before each test a
 * fresh server is built from the data file, so balances start over every test, and after the test
 * the listener is stopped. Subclasses drive screens with tap, type and text, then use waitFor or
 * receipt to let network answers reach the main looper.
 */
package com.cyrobex.stcnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrobex.stcnew.addmoney.SuccessAddMoney;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.TakaPayServer;

/** Starts the stand-in server on MAIN_URL's port and signs an account in, as the app's sign-in would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String NUMBER = "01711000001", PIN = "1234";
    protected TakaPayServer server;
    protected HttpServer http;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new TakaPayServer(Path.of("stubs/server-data.properties"));
        http = server.start(URI.create(app.getString(R.string.MAIN_URL)).getPort());
        // R.string.app_name + "" appends the int id's decimal digits, so the preferences file is
        // named by that number, and other tests open it the same way. commit writes synchronously,
        // so the account is in place before any activity reads it.
        app.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE).edit()
                .putString("number", NUMBER).putString("pin", PIN).putString("name", "Rahim Uddin").commit();
    }

    @After
    public void stopServer() {
        // Zero delay closes the listener at once, so the next test can bind the same port.
        http.stop(0);
    }

    /** Runs the main looper, where Volley hands its answers, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of idle plus a 20 ms sleep, about five seconds. This gives
        // Volley's network thread time to post its answer between rounds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The receipt that the screen opens, once it opens one, after the job of the given TYPE. */
    protected static SuccessAddMoney receipt(Activity screen, String type) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SuccessAddMoney.class.getName(), intent.getComponent().getClassName());
        // TYPE is checked on the static field because the receipt reads its data from
        // SuccessAddMoney's statics, not from the intent.
        assertEquals(type, SuccessAddMoney.TYPE);
        return Robolectric.buildActivity(SuccessAddMoney.class, intent).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener synchronously, so any toast a screen shows before sending a
     * request can be read right after tap.
     */
    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
