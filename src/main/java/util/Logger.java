package util;

import android.util.Log;

/**
 * Logs the asset helpers' warnings.
 */
public final class Logger {
    public static void warning(String message) {
        Log.w("AssetLoader", message);
    }
}
