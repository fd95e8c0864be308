/*
 * Starts the shared server, finds the package's launcher activity through the package manager
 * instead of naming a class, builds it under Robolectric and prints the visible text views of its
 * window. It runs as a JUnit test under the Robolectric runner, which hosts the app.
 */
package com.melleria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The README's start, not a test (the default test run leaves it out): starts the stand-in server
 * from stubs/ with its data file, points melleria.baseUrl at it, launches the app's launcher
 * activity under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.server();
        System.out.println("Stand-in AppDataProvider.svc on " + System.getProperty("melleria.baseUrl"));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Screen " + screen.getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view cuts off its whole subtree, since isShown is false for children of hidden
        // parents.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty view prints its hint in brackets instead, and one with neither text nor
            // hint prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list rather than a tree.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
