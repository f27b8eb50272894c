/*
 * Checks HapticHelper against the shadow vibrator. It vibrates for 50 ms only while the system
 * haptic setting is on and the package requests its permission, and it drops calls that come too
 * soon after the last vibration. The tests drive the setting through haptics() and the clock
 * through pass().
 */
package app.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HapticHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system vibrator, read after each vibrate() to see whether a vibration is
     * running and how long it was asked to last.
     */
    final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    void haptics(int on) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on);
    }

    /** Lets the given time pass, so a running vibration ends. */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void vibratesBrieflyWithPermissionAndSetting() {
        haptics(1);
        HapticHelper haptic = new HapticHelper(app);
        haptic.register();
        pass(1000);
        haptic.vibrate();
        assertTrue(vibrator.isVibrating());
        assertEquals(50, vibrator.getMilliseconds());
    }

    @Test
    public void aCallWithin125msOfTheLastVibrationIsDropped() {
        haptics(1);
        HapticHelper haptic = new HapticHelper(app);
        haptic.register();
        pass(1000);
        haptic.vibrate();
        // After 100 ms the 50 ms vibration is over, so isVibrating stays false only if this call
        // was dropped. Waiting 25 ms more makes exactly 125 ms since the last vibration, and that
        // call goes through.
        pass(100);
        haptic.vibrate();
        assertFalse(vibrator.isVibrating());
        pass(25);
        haptic.vibrate();
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void vibratesOnlyWithPermissionAndTheCurrentSetting() {
        pass(1000);
        haptics(0);
        HapticHelper haptic = new HapticHelper(app);
        haptic.register();
        haptic.vibrate();
        assertFalse(vibrator.isVibrating());
        // The setting is turned on without making a new helper, so vibrate() follows the setting
        // as it is at each call.
        haptics(1);
        haptic.vibrate();
        assertTrue(vibrator.isVibrating());

        // Clearing the requested permissions of the package makes a helper created afterwards see
        // no vibrate permission. The second of waiting keeps the 125 ms rule from being the reason
        // it stays silent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        HapticHelper unpermitted = new HapticHelper(app);
        unpermitted.register();
        pass(1000);
        unpermitted.vibrate();
        assertFalse(vibrator.isVibrating());
    }
}
