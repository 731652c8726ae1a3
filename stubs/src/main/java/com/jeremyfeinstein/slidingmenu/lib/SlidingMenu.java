// Small working replacement for the SlidingMenu library (not served), written from BaseActivity's
// calls: it lies over the activity's window and shows the menu layout over the window's right side
// on showSecondaryMenu(), hiding it on showContent(). No sliding animation or swipe gestures; mode,
// touch mode, fade and slide style are only stored.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;

    private final LinearLayout mBehind; // shadow strip, then the menu
    private final View mShadow;
    private final FrameLayout mMenu;
    private int mTouchModeAbove;
    private int mMode;
    private float mFadeDegree;
    private int mSlideStyle;
    private int mBehindOffset;
    private int mShadowWidth;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new LinearLayout(context);
        mBehind.setOrientation(LinearLayout.HORIZONTAL);
        mBehind.setVisibility(View.GONE);
        mShadow = new View(context);
        mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        mMenu = new FrameLayout(context);
        mMenu.setClickable(true); // touches on the menu don't reach the content below
        mBehind.addView(mMenu, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, mMenu, true);
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setFadeDegree(float f) {
        mFadeDegree = f;
    }

    // Lays this view over the whole window (added last to the decor, so drawn above the content).
    public void attachToActivity(Activity activity, int slideStyle) {
        // The library throws IllegalArgumentException for a slide style other than SLIDING_WINDOW
        // or SLIDING_CONTENT. Here any value is stored unchecked.
        mSlideStyle = slideStyle;
        setFitsSystemWindows(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // The width of content left visible beside the open menu.
    public void setBehindOffset(int i) {
        mBehindOffset = i;
        applyOffsets();
    }

    public void setBehindOffsetRes(int resID) {
        setBehindOffset((int) getResources().getDimension(resID));
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = (int) getResources().getDimension(resId);
        applyOffsets();
    }

    // The shadow strip sits just left of the menu, over the content.
    private void applyOffsets() {
        LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
        params.leftMargin = Math.max(0, mBehindOffset - mShadowWidth);
        mBehind.setLayoutParams(params);
        mShadow.getLayoutParams().width = Math.min(mShadowWidth, mBehindOffset);
        mShadow.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        mShadow.setBackgroundResource(resId);
    }

    public void showContent() {
        mBehind.setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == View.VISIBLE;
    }

    public void showSecondaryMenu() {
        // This opens the menu whatever mode was set. In the library, showSecondaryMenu opens only
        // a right-hand menu, that is, in mode RIGHT or LEFT_RIGHT.
        mBehind.setVisibility(View.VISIBLE);
    }

    // While the menu shows, a touch on the content beside it closes the menu and goes no further,
    // as in the library.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() < mBehind.getLeft() + mMenu.getLeft()) {
            showContent();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
