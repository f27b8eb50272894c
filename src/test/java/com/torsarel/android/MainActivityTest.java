/*
 * Tests of the start screen. The package's launch intent resolves to MainActivity, whose start
 * button opens LoginActivity. A saved login instead makes MainActivity open HomeActivity and
 * finish at once.
 */
package com.torsarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherOpensStartScreenWhoseButtonStartsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void savedLoginSkipsToHome() {
        // The token's value does not matter on this path. A saved login alone is enough to send
        // the screen on to HomeActivity.
        saveLogin("any");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }
}
