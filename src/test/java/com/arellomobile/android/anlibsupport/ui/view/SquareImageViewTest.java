/*
 * Measures SquareImageView under exact size specs and reads the result as "WxH" text. The tests
 * cover the rule chosen by the squareWay and sideScale XML attributes, no rule, a rule set at
 * runtime, and a rule that survives saving and restoring the view's state through a Parcel.
 */
package com.arellomobile.android.anlibsupport.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SquareImageViewTest extends AppTest {

    /**
     * Both specs are EXACTLY, so any size other than the one given comes from the view's own rule.
     */
    private static String measured(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void xmlAttributesChooseTheSideThatSetsTheOther() {
        Activity activity = open(AnLibActivity.class);
        AttributeSet square = Robolectric.buildAttributeSet().addAttribute(R.attr.squareWay, "width_side").build();
        // width_side makes the height follow the width: 200x500 becomes 200x200.
        assertEquals("200x200", measured(new SquareImageView(activity, square), 200, 500));

        AttributeSet half = Robolectric.buildAttributeSet().addAttribute(R.attr.squareWay, "max_side")
                .addAttribute(R.attr.sideScale, "0.5").build();
        SquareImageView view = new SquareImageView(activity, half);
        assertEquals("300x150", measured(view, 300, 200));
        assertEquals("200x400", measured(view, 100, 400));

        SquareImageView plain = new SquareImageView(activity);
        new FrameLayout(activity).addView(plain);
        // With no attributes the view keeps the given size.
        assertEquals("300x200", measured(plain, 300, 200));
        plain.layout(0, 0, 300, 200);
        plain.setSquareWay(SquareImageView.SquareWay.WIDTH_SIDE);
        // After setSquareWay the next measure applies the rule: 300x200 becomes 300x300.
        assertEquals("300x300", measured(plain, 300, 200));
    }

    @Test
    public void ruleSurvivesSavedState() {
        Activity activity = open(AnLibActivity.class);
        SquareImageView view = new SquareImageView(activity);
        // saveHierarchyState stores state by view id, so a view needs an id to be saved or
        // restored.
        view.setId(7);
        view.setSquareWay(SquareImageView.SquareWay.MIN_SIDE);
        view.setSideScale(2f);
        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        view.saveHierarchyState(state);

        // The Parcel round trip checks that the saved state writes and reads the rule, not only
        // the object in memory.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state.get(7), 0);
        parcel.setDataPosition(0);
        state.put(7, parcel.readParcelable(SquareImageView.class.getClassLoader()));
        SquareImageView restored = new SquareImageView(activity);
        restored.setId(7);
        restored.restoreHierarchyState(state);
        // MIN_SIDE with scale 2 keeps the smaller side 200 and sets the other to 400.
        assertEquals("400x200", measured(restored, 300, 200));
    }
}
