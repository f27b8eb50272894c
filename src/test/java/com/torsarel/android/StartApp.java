/*
 * Launches the app as the launcher would. It asks the package manager for the package's launch
 * intent, builds that activity with Robolectric and collects the visible text of its view tree. It
 * prints the text with the API base URL and the application class, then asserts that the
 * application is App.
 */
package com.torsarel.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.android.Jarvis.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: with the ticket server up, the host opens the launcher activity that the
 * manifest names, under App, and this prints what its first screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        StringBuilder screen = new StringBuilder();
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println("Ticket server: " + api.ApiClient.baseUrl + "\nApplication: " + app.getClass().getName()
                + "\nFirst screen: " + activity.getClass().getSimpleName() + screen);
        assertTrue(app instanceof App);
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped with its whole subtree.
     * Each TextView, including subclasses such as Button and EditText, with non-empty text adds
     * one line indented two spaces, in layout order.
     */
    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
