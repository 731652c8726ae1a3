/*
 * Places a ZoomImageView at 200x200 in an activity and checks its image matrix after the main
 * looper runs its pending work. A helper reads the scale and translation as text, and another
 * builds multi-finger MotionEvents to drive pinches and drags through dispatchTouchEvent. The
 * tests cover fitting from XML, crop_center after a bitmap is replaced, pinch zoom scaled by the
 * scaler attribute and held at maxScale, drags stopped at the image edge, and a default fit that
 * won't zoom out below the fitted size.
 */
package com.arellomobile.android.anlibsupport.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ZoomImageViewTest extends AppTest {

    /** The view at 200x200 on the screen of an activity. */
    private static ZoomImageView shown(AttributeSet attrs) {
        Activity activity = open(AnLibActivity.class);
        ZoomImageView view = attrs == null ? new ZoomImageView(activity) : new ZoomImageView(activity, attrs);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        // Running the looper lets the layout pass happen so the view really is 200 wide before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(200, view.getWidth());
        return view;
    }

    /** Scale, x and y of the image matrix. */
    private static String matrix(ZoomImageView view) {
        // Runs any work the view posted, so the matrix is up to date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] + " " + values[Matrix.MTRANS_X] + " " + values[Matrix.MTRANS_Y];
    }

    /** Sends a touch with one pointer per x,y pair; the action's pointer index is the last pointer's. */
    private static void touch(ZoomImageView view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids stay 0 to n-1 across events, so the view can follow each finger from
            // event to event.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Puts the last pointer's index into the action's upper bits; with two fingers,
            // ACTION_POINTER_DOWN becomes 0x105.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with no meta or button state, precision 1 and
        // no device, edge flags, source or flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void cropCenterFromXmlPinchesUpToMaxScale() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fitType, "crop_center")
                .addAttribute(R.attr.maxScale, "1.5").addAttribute(R.attr.scaler, "0.01").build();
        ZoomImageView view = shown(attrs);
        view.setImageBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        // Letting the first bitmap's fit finish shows that a replacing bitmap is fitted anew.
        shadowOf(Looper.getMainLooper()).idle();
        view.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // crop: the second picture, 400x200, covers the 200x200 view at scale 1, centred across
        assertEquals("1.0 -100.0 0.0", matrix(view));

        // two fingers 100 apart spread to 200 apart: scale 1 + 100 * 0.01 * 0.5, midpoint moved 50 right
        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 50, 100, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals("1.5 -50.0 0.0", matrix(view));

        // spread far: held at maxScale times the crop scale (1.5 * 2 * 0.5); a drag stops at the edge
        touch(view, MotionEvent.ACTION_MOVE, 50, 100, 1250, 100);
        // mapRadius(1) gives the matrix's overall scale, which stays 1.5 however far the fingers
        // spread.
        assertEquals(1.5f, view.getImageMatrix().mapRadius(1f), 1e-6f);
        // Lifting the second finger leaves a one-finger drag; dragging far toward the lower right
        // stops with the image's left edge at the view's edge, translation 0.
        touch(view, MotionEvent.ACTION_POINTER_UP, 50, 100, 1250, 100);
        touch(view, MotionEvent.ACTION_MOVE, 1000, 1000);
        assertEquals("1.5 0.0 0.0", matrix(view));
    }

    @Test
    public void imageGivenInXmlIsFitted() {
        ZoomImageView view = shown(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/actionbar_logo").build());
        shadowOf(Looper.getMainLooper()).idle();
        RectF image = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(image);
        // The fitted drawable's mapped bounds cover exactly the 200x200 view.
        assertEquals(new RectF(0, 0, 200, 200), image);
    }

    @Test
    public void fillCenterByDefaultNeverZoomsOutBelowFit() {
        ZoomImageView view = shown(null);
        view.setImageBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // 400x200 fits at scale 0.5 to 200x100, centred down by (200 - 100) / 2 = 50.
        assertEquals("0.5 0.0 50.0", matrix(view));

        touch(view, MotionEvent.ACTION_DOWN, 0, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 0, 100, 200, 100);
        // Fingers 200 apart moved to 20 apart would zoom out, but the matrix stays at the fitted
        // values.
        touch(view, MotionEvent.ACTION_MOVE, 90, 100, 110, 100);
        assertEquals("0.5 0.0 50.0", matrix(view));
    }
}
