/*
 * Runs under Robolectric and checks how AssetLoader and ImageAssets behave with and without a
 * View. With a View they take the application's assets and context, and they write bitmaps into
 * the map the caller passed in. With null they log warnings and keep no context, and their image
 * map stays empty. The last test pins how the image directory gets its slash.
 */
package app.lottie.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import animation.ImageAsset;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void insideAViewTheyUseItsContextAndStoreBitmaps() {
        View view = new View(app);
        assertSame(app.getAssets(), new AssetLoader(view).assets);

        Map<String, ImageAsset> images = new HashMap<>();
        images.put("image_0", new ImageAsset());
        ImageAssets assets = new ImageAssets(view, "images", null, images);
        // The View was built on app, so its context is the application itself.
        assertSame(app, assets.context);
        assertEquals("images/", assets.imageDirectory);
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assets.putBitmap("image_0", bitmap);
        // The bitmap lands in the caller's own map entry, so the ImageAsset put there sees it.
        assertSame(bitmap, images.get("image_0").bitmap);
    }

    @Test
    public void outsideAViewTheyWarnAndKeepNothing() {
        Map<String, ImageAsset> images = new HashMap<>();
        images.put("image_0", new ImageAsset());
        assertNull(new AssetLoader(null).assets);
        ImageAssets assets = new ImageAssets(null, "images", null, images);
        assertNull(assets.context);
        assertTrue(assets.images.isEmpty());
        // Both constructions without a View together log exactly two warnings under the tag that
        // Logger uses.
        assertEquals(2, ShadowLog.getLogsForTag("AssetLoader").size());
        // With no images kept, putBitmap throws even for an id that was in the map.
        assertThrows(NullPointerException.class, () -> assets.putBitmap("image_0", null));
    }

    @Test
    public void imageDirectoryEndsWithOneSlashUnlessEmpty() {
        View view = new View(app);
        // "images/" stays "images/" rather than gaining a second slash.
        assertEquals("images/", new ImageAssets(view, "images/", null, new HashMap<>()).imageDirectory);
        assertEquals("", new ImageAssets(view, "", null, new HashMap<>()).imageDirectory);
    }
}
