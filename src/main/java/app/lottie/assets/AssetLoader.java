/*
 * Holds font lookup state for animation text: a typeface cache, a name-to-typeface map, a default
 * file extension and the app's AssetManager, taken from the view that hosts the drawable.
 */
package app.lottie.assets;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import model.ValueKey;

import util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AssetLoader {
    public final Map<ValueKey<String>, Typeface> typefaceCache = new HashMap<>();
    public final ValueKey<String> stringCache = new ValueKey<>();

    public final AssetManager assets;

    public final Map<String, Typeface> typefaceByName = new HashMap<>();
    public String extension = ".ttf";

    /**
     * A callback that is not a View has no context to reach, so the loader logs a warning and
     * keeps assets null; anything that reads fonts through assets then has nothing to load from.
     */
    public AssetLoader(Drawable.Callback callback) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
        } else {
            this.assets = ((View)callback).getContext().getAssets();
        }
    }
}
