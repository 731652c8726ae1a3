/*
 * Tests the application's memory and disk image caches using real bitmaps in native graphics mode.
 * Each bitmap is a solid red 40×30 image, so its size and colour can be checked after a disk round
 * trip. Caches built with default params share the application's disk cache folder, so a cache
 * opened later sees what earlier ones wrote, and an eviction test clears that folder first. One
 * shared helper runs the least-recently-used check against both the memory and the disk cache.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.arellomobile.android.anlibsupport.common.Utils;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/** The application's memory and disk image caches, on real bitmaps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest extends AppTest {

    private static Bitmap bitmap() {
        // A single solid colour lets a decoded copy be checked through one pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void applicationCachesStoreAndReturnBitmaps() {
        Application app = RuntimeEnvironment.getApplication();
        UtilityDiveApplication dive = (UtilityDiveApplication) app;
        Bitmap red = bitmap();
        dive.getMemImageCache().addBitmapToCache("media/a.png", red);
        assertSame(red, dive.getMemImageCache().getBitmapFromCache("media/a.png"));

        dive.getDiskImageCache().addBitmapToCache("media/a.png", red);
        // a cache opened later on the same folder finds what the first one wrote
        Bitmap read = new DiskImageCache(new ImageCache.DiskImageCacheParams(), app).getBitmapFromCache("media/a.png");
        assertEquals(40, read.getWidth());
        assertEquals(30, read.getHeight());
        int pixel = read.getPixel(20, 15);
        // Uses tolerances rather than exact values, since the stored form may be re-encoded.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void diskCacheClearsOnlyItsOwnFolder() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A file in a sibling folder of the cache directory; clearing the image cache must leave
        // it alone.
        File http = new File(app.getCacheDir(), "http/journal");
        http.getParentFile().mkdirs();
        http.createNewFile();
        ((UtilityDiveApplication) app).getDiskImageCache().addBitmapToCache("media/a.png", bitmap());

        ImageCache.DiskImageCacheParams params = new ImageCache.DiskImageCacheParams();
        // Wipes this cache's own folder on construction, so the entry written just before is gone.
        params.clearDiskCacheOnStart = true;
        assertFalse(new DiskImageCache(params, app).hasBitmap("media/a.png"));
        assertTrue(http.exists());
    }

    @Test
    public void diskCacheDropsFilesRemovedBehindIt() {
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = new DiskImageCache(new ImageCache.DiskImageCacheParams(), app);
        cache.addBitmapToCache("media/a.png", bitmap());
        // Removes the cache's files behind its back; both lookups must then report a miss rather
        // than fail.
        for (File file : DiskLruCache.getDiskCacheDir(app).listFiles()) {
            file.delete();
        }
        assertNull(cache.getBitmapFromCache("media/a.png"));
        assertFalse(cache.hasBitmap("media/a.png"));
    }

    @Test
    public void leastRecentlyUsedGoesFirstWhenFull() {
        ImageCache.MemImageCacheParams mem = new ImageCache.MemImageCacheParams();
        // Room for exactly two of the test bitmaps.
        mem.memCacheSize = 2 * Utils.getBitmapSize(bitmap());
        evictsLeastRecentlyUsed(new MemImageCache(mem));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageCache.DiskImageCacheParams disk = new ImageCache.DiskImageCacheParams();
        disk.compressFormat = Bitmap.CompressFormat.PNG;
        // Two and a half PNGs: room for two entries but not three. Clearing on start keeps entries
        // from other tests out of the shared folder.
        disk.diskCacheSize = png.size() * 5 / 2;
        disk.clearDiskCacheOnStart = true;
        evictsLeastRecentlyUsed(new DiskImageCache(disk, RuntimeEnvironment.getApplication()));
    }

    /** Room for two: after a, b, a read of a, and c, the cache holds a and c. */
    private static void evictsLeastRecentlyUsed(ImageCache cache) {
        cache.addBitmapToCache("a", bitmap());
        cache.addBitmapToCache("b", bitmap());
        // Reading a makes it the most recently used, so adding c evicts b instead.
        assertTrue(cache.getBitmapFromCache("a") != null);
        cache.addBitmapToCache("c", bitmap());
        assertTrue(cache.hasBitmap("a"));
        assertFalse(cache.hasBitmap("b"));
        assertTrue(cache.hasBitmap("c"));
    }
}
