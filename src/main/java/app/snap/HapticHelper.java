/*
 * Gives short vibrations that follow the system haptic feedback setting and are rate limited.
 * register() must run before vibrate() does anything. It fetches the Vibrator only when the
 * VIBRATE permission is granted, reads the setting, and installs the observer that keeps
 * hapticEnabled in step with later changes. vibrate() then checks both and the time of the last
 * pulse.
 */
package app.snap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticHelper
{
    public boolean hapticEnabled = false;
    public long lastVibrateTime = 0;
    public final Context context;
    public Vibrator vibrator = null;
    public final ContentObserver settingsObserver;

    public void register()
    {
        if (context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
        {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // A missing setting reads as the default 0, so haptics count as off.
        hapticEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;

        Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        context.getContentResolver().registerContentObserver(uri, false, settingsObserver);
    }

    public HapticHelper(Context context)
    {
        this.context = context;
        this.settingsObserver = new ContentObserver(null)
        {
            @Override
            public void onChange(boolean selfChange)
            {
                // Rereads the same setting on every change notification; selfChange is ignored.
                hapticEnabled = Settings.System.getInt(HapticHelper.this.context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
            }
        };
    }

    public void vibrate()
    {
        if (vibrator != null && hapticEnabled)
        {
            long t = SystemClock.uptimeMillis();
            long timeSinceLastVibrate = t - lastVibrateTime;
            long minimumVibrateInterval = 125L;
            // Gives pulses of 50 ms at most every 125 ms. With the last pulse at 1000 ms, a call
            // at 1100 ms is dropped without touching lastVibrateTime, and the next call at or
            // after 1125 ms vibrates.
            if (timeSinceLastVibrate >= minimumVibrateInterval)
            {
                vibrator.vibrate(50L);
                lastVibrateTime = t;
            }
        }
    }

}
