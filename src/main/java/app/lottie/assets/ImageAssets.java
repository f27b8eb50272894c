/*
 * Keeps the image assets of an animation together with the host view's context and an optional
 * ImageDelegate, and lets bitmaps be attached to those assets by key. The constructor normalizes
 * the image directory and captures the context only when the callback is a View. Bitmap writes all
 * go through one static lock.
 */
package app.lottie.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import util.Logger;

import java.util.HashMap;
import java.util.Map;

import animation.ImageAsset;
import animation.ImageDelegate;

public class ImageAssets {
    public final Map<String, ImageAsset> images;
    public String imageDirectory;
    public final Context context;
    public ImageDelegate imageDelegate;
    public static final Object lock = new Object();

    public ImageAssets(Drawable.Callback callback, String imageDirectory, ImageDelegate imageDelegate, Map<String, ImageAsset> images) {
        super();
        this.imageDirectory = imageDirectory;

        // Ensures the directory ends in a slash so file names can be appended directly: "images"
        // becomes "images/", while "images/" is left alone and a null or empty directory stays as
        // it is.
        if (!TextUtils.isEmpty(imageDirectory)) {
            if (this.imageDirectory.charAt(imageDirectory.length() - 1) != '/') {
                this.imageDirectory += "/";
            }
        }
        // Without a host view there is no context, so the given images map and delegate are
        // ignored and an empty map is used in their place.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.images = new HashMap<>();
            this.context = null;
            return;
        }

        this.context = ((View)callback).getContext();
        this.images = images;
        this.imageDelegate = imageDelegate;
    }

    /**
     * The key must already be in images, since the bitmap is set on the existing asset rather than
     * added. The lock is static, so writes from every instance are serialized against each other.
     * Returns the same bitmap it was given.
     */
    public Bitmap putBitmap(String key, Bitmap bitmap) {
        synchronized (ImageAssets.lock) {
            this.images.get(key).bitmap = bitmap;
            return bitmap;
        }
    }
}
