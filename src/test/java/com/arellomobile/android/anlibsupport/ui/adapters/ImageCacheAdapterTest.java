/*
 * Shows a ListView whose adapter extends ImageCacheAdapter and loads each row's image through one
 * shared ImageLoader, using the loader id the adapter gives. The list is measured and laid out by
 * hand so that it creates its rows. The test then waits until both rows show an image and checks
 * their widths, 40 and 60, to prove each row kept its own image.
 */
package com.arellomobile.android.anlibsupport.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.arellomobile.android.anlibsupport.imagecache.ImageLoader;
import com.pelrenix.diveapp.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheAdapterTest extends AppTest {

    private static class Pictures extends ImageCacheAdapter {
        private final ImageLoader mLoader;
        private final String[] mUrls;

        Pictures(AnLibActivity activity, String... urls) {
            super(100);
            mLoader = new ImageLoader(activity);
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return mUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The loader id comes from ImageCacheAdapter while getView runs; the test passes only
            // if the two rows' loads don't take each other's place.
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
            mLoader.loadImage(view, mUrls[position], getItemLoaderId(), 0);
            return view;
        }
    }

    /**
     * Gives 0 while a row has no drawable, so the polling condition never throws.
     */
    private static int width(View row) {
        ImageView view = (ImageView) row;
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void eachRowShowsItsOwnImage() {
        AnLibActivity activity = open(AnLibActivity.class);
        final ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new Pictures(activity, "http://127.0.0.1:8780/media/a-40x30.png",
                "http://127.0.0.1:8780/media/b-60x20.png"));
        // ListView adds its row views during layout, so without these calls getChildCount would
        // stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        waitFor(() -> list.getChildCount() == 2 && width(list.getChildAt(0)) > 0 && width(list.getChildAt(1)) > 0);
        assertEquals(40, width(list.getChildAt(0)));
        assertEquals(60, width(list.getChildAt(1)));
    }
}
