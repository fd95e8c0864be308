/*
 * Shared helpers for the Robolectric tests: one AppDataProviderServer per JVM, which the app finds
 * through the melleria.baseUrl system property, plus type, click, open and signIn steps that act
 * as a user would. Every step that can start network calls ends in await. await pumps the main
 * looper until OkHttp's dispatcher has been empty for three rounds in a row, so replies posted
 * back to the main thread have been handled before a test reads the screen.
 */
package com.melleria;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melleria.splash_screen.retrofit.NetworkService;
import com.melleria.splash_screen.welcome_screen.WelcomeScreen;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;

import appdataprovider.AppDataProviderServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Test helper: starts the stand-in server once, points the app at it through melleria.baseUrl, and
 * drives the screens as a user does, waiting for the server's replies on the main looper.
 */
public final class StandIn {
    /**
     * Static, so later tests reuse the running server instead of starting another.
     */
    private static AppDataProviderServer server;

    private StandIn() {
    }

    /** Call first in each test: the server's data file state, and animations that cannot block idling. */
    public static AppDataProviderServer server() throws IOException {
        if (server == null) {
            server = AppDataProviderServer.start(Paths.get("stubs/appdataprovider/data.json"));
            // Set only with the first start, since the server object is never replaced and its URL
            // stays the same.
            System.setProperty("melleria.baseUrl", server.url());
        }
        // Reset on every call so each test starts from the data file's state; WalletJobsTest also
        // resets in the middle of a test to make a signed-in session fail.
        server.reset();
        // SpotsDialog animates without end; with frames paused the main looper can still go idle.
        ShadowChoreographer.setPaused(true);
        return server;
    }

    /** Runs the main looper until no call is in flight and every reply has been handled. */
    public static void await() {
        // The live dispatcher behind the app's Retrofit client, read so that running and queued
        // calls can be counted.
        Dispatcher dispatcher = ((OkHttpClient) NetworkService.getClient().callFactory()).dispatcher();
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        // Three quiet rounds in a row are required because a reply handled on the main looper can
        // start a follow-up call, as sign-in does with the profile call; after 20 seconds the loop
        // ends without failing.
        for (int quiet = 0; quiet < 3 && System.nanoTime() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The short sleep gives OkHttp's worker threads time to finish and post their
                // results back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Any running or queued call sets the count back to zero.
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the calls it makes. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await();
    }

    /** Signs in through WelcomeScreen as a user does. */
    public static WelcomeScreen signIn(String uid, String password) {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        type(welcome, R.id.et_user_id, uid);
        type(welcome, R.id.et_password, password);
        // Going through click waits for the login call and for the profile call it starts.
        click(welcome, R.id.btn_signin);
        return welcome;
    }

    /** Clicks a button that starts a screen, then opens that screen as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, int buttonId) {
        from.findViewById(buttonId).performClick();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // here from that intent, which keeps extras such as "global".
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Waits for any calls the new screen starts while it is being created.
            await();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
