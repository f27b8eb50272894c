package animation;

import android.graphics.Bitmap;

/**
 * An image that an animation uses, with the bitmap put into it.
 */
public class ImageAsset {
    public Bitmap bitmap;
}
