/*
 * Tests ImageLoader against the local media server, inside an activity opened through AppTest.
 * Each test configures a loader and starts a load that finishes off the calling thread, then polls
 * with waitFor until a view gets its drawable, a background, cached bitmaps or a listener call.
 * Together the tests cover resizing and the processor callback, hiding and showing views, and
 * filling the memory and disk caches. They also cover the flags that skip the internet or memory,
 * reusing a loader id for a new URL, and failure with InvalidImageException.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.arellomobile.android.anlibsupport.async.ListenerCalls;
import com.pelrenix.diveapp.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics lets Robolectric really decode and scale the PNGs, so the width and height
 * checks see true pixel sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTest {
    /**
     * The file names state their pixel sizes, and the tests check those sizes: a-40x30.png is
     * expected 40 wide and 30 high.
     */
    private static final String MEDIA = "http://127.0.0.1:8780/media/";
    private static final String URL = MEDIA + "a-40x30.png";

    /**
     * Casts without a check, so callers first wait for a drawable; with none this throws instead
     * of returning null.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loaderShowsResizedImageFromServerAndKeepsItInBothCaches() {
        final AnLibActivity activity = open(AnLibActivity.class);
        final ImageView view = new ImageView(activity);
        View progress = new View(activity);
        final List<String> processors = new ArrayList<String>();
        // Collects the id of every processor the loader reports; the assertion further down
        // expects exactly one, the resizer.
        ImageLoader loader = new ImageLoader(activity, null, new OnImageWorkListener() {
            @Override
            public boolean onPreImageProcess(ImageIntent intent, Bitmap bitmap, ImageProcessor processor) {
                processors.add(processor.getId());
                return true;
            }

            @Override
            public void onPostImageProcess(ImageIntent intent, Bitmap bitmap, ImageProcessor processor) {
            }
        });
        // Asks for 20x15 from the 40x30 source, so both sides halve; the width and height checks
        // below see the resized bitmap.
        loader.setResize(true, 20, 15);
        loader.setHideOnStart(true, View.GONE);
        loader.setShowOnReady(true);
        // Arguments are the view, its progress view, the URL, loader id 1 and no flags; the
        // visibility check right after runs before any result, so it sees only the hide-on-start
        // effect.
        loader.loadImage(view, progress, URL, 1, 0);
        assertEquals(View.GONE, view.getVisibility());

        // Once the drawable appears, show-on-ready has made the view visible again and the
        // progress view is hidden.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(20, shown(view).getWidth());
        assertEquals(15, shown(view).getHeight());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Collections.singletonList(ImageResizer.ID), processors);
        // Caching may finish after the image is shown, so this polls rather than asserting at
        // once.
        waitFor(() -> activity.getMemImageCache().hasBitmap(URL) && activity.getDiskImageCache().hasBitmap(URL));
    }

    @Test
    public void preloadedImageComesFromMemoryAndFromDiskWithoutInternet() {
        final AnLibActivity activity = open(AnLibActivity.class);
        // Preloading fills both caches without any view; the later loads depend on this having
        // finished.
        new ImageLoader(activity).preloadImage(URL, 1, 0);
        waitFor(() -> activity.getMemImageCache().hasBitmap(URL) && activity.getDiskImageCache().hasBitmap(URL));

        final ImageView fromMem = new ImageView(activity);
        // With the internet left out, only a cache can serve; memory is checked first here.
        new ImageLoader(activity).loadImage(fromMem, URL, 2, ImageFacade.FLAG_NOT_READ_INTERNET);
        final ImageView fromDisk = new ImageView(activity);
        // Skipping both internet and memory leaves only the disk cache, whose image is a fresh
        // decode at the full 40x30.
        new ImageLoader(activity).loadImage(fromDisk, URL, 3,
                ImageFacade.FLAG_NOT_READ_INTERNET | ImageFacade.FLAG_NOT_READ_MEM);
        waitFor(() -> fromMem.getDrawable() != null && fromDisk.getDrawable() != null);

        // assertSame proves the memory path hands the view the very bitmap object held in the
        // memory cache.
        assertSame(activity.getMemImageCache().getBitmapFromCache(URL), shown(fromMem));
        assertEquals(40, shown(fromDisk).getWidth());
        assertEquals(30, shown(fromDisk).getHeight());
    }

    @Test
    public void backgroundAndViewReusedForAnotherUrl() {
        AnLibActivity activity = open(AnLibActivity.class);
        final View panel = new View(activity);
        ImageLoader loader = new ImageLoader(activity);
        // loadBackground puts the image into a plain View's background as a BitmapDrawable.
        loader.loadBackground(panel, URL, 1, 0);
        waitFor(() -> panel.getBackground() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) panel.getBackground()).getBitmap().getWidth());

        // the same view and loader id with a new URL: the loader restarts and shows the new image
        final ImageView view = new ImageView(activity);
        loader.loadImage(view, URL, 2, 0);
        waitFor(() -> view.getDrawable() != null);
        loader.loadImage(view, MEDIA + "b-60x20.png", 2, 0);
        // The width changes from 40 to 60 only if the second load replaced the first under the
        // same id.
        waitFor(() -> shown(view).getWidth() == 60);
    }

    @Test
    public void whatIsNoImageFailsAndDropsItsLoader() {
        final AnLibActivity activity = open(AnLibActivity.class);
        // ListenerCalls records calls as text such as "fail 1", and keeps the last error.
        ListenerCalls heard = new ListenerCalls();
        ImageLoader loader = new ImageLoader(activity, heard);
        ImageView view = new ImageView(activity);
        View progress = new View(activity);
        // This URL answers with JSON, not an image; the failure must leave no drawable, hide the
        // progress view and remove the activity's loader for id 1.
        loader.loadImage(view, progress, "http://127.0.0.1:8780/api/v1/topic/?format=json", 1, 0);
        waitFor(() -> heard.calls.contains("fail 1"));
        assertTrue(heard.error instanceof InvalidImageException);
        assertNull(view.getDrawable());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(activity.getAsyncLoader(1));

        // an image no cache holds, with the internet left out, fails the same way
        heard.error = null;
        loader.loadImage(view, URL, 2, ImageFacade.FLAG_NOT_READ_INTERNET);
        waitFor(() -> heard.calls.contains("fail 2"));
        assertTrue(heard.error instanceof InvalidImageException);

        try {
            // An empty URL is refused at once, in the calling thread, with
            // IllegalArgumentException.
            loader.loadImage(view, "", 3, 0);
            fail("an empty URL is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
