/*
 * Shows a drawable through an image matrix built from one scale and one translation, and lets the
 * user pan it with one finger and pinch-zoom it with two. Whenever an image is set, a posted
 * runnable fits it to the view, fitting it whole or cropping it to cover the view. That runnable
 * records the fit scale that later zoom steps and limits are measured against. Touch events then
 * update the shared scale, position and last touch point across calls. The position is clamped to
 * limits recomputed from the current scale, so a larger image keeps its edges at or beyond the
 * view's edges and a smaller one stays centred.
 */
package com.arellomobile.android.anlibsupport.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.R;

@Deprecated
public class ZoomImageView extends ImageView {
    /**
     * Maps the integer fitType attribute to an enum by position, so the attribute's values must
     * follow this order.
     */
    private static final FitType[] sFitTypeArray = new FitType[]{
        FitType.FILL_CENTER,
        FitType.CROP_CENTER
    };

    /**
     * Scale change per pixel of change in finger distance, times the fit scale: spreading 100 px
     * with 0.001 and a fit scale of 0.5 adds 0.05.
     */
    public static final float DEFAULT_SCALER = 0.001f;
    public static final float DEFAULT_MAX_SCALE = 2.0f;
    private float mScaler = DEFAULT_SCALER;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private float mMinScale;
    /**
     * Fit-inside scale of the current image; mMinScale and mMaxScale are factors applied on top of
     * it.
     */
    private float mScaleScaler;

    /**
     * mOldPoint is the last single-finger point or pinch midpoint; the next move is measured from
     * it.
     */
    private PointF mOldPoint, mNewPoint;
    /**
     * Allowed range of mPos, the top-left corner of the scaled image in view pixels.
     */
    private PointF mMinPos, mMaxPos;
    private PointF mPos;

    public static enum FitType {
        FILL_CENTER,
        CROP_CENTER,
    }

    private FitType mFitType;

    private TouchMode mMode;
    private float mOldDist;
    private float mScale;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttrs(attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        readAttrs(attrs, defStyle);
    }

    private void readAttrs(AttributeSet attrs, int defStyle) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.ZoomImageView, defStyle, 0);

        setMaxScale(a.getFloat(R.styleable.ZoomImageView_maxScale, DEFAULT_MAX_SCALE));
        setScaler(a.getFloat(R.styleable.ZoomImageView_scaler, DEFAULT_SCALER));
        setFitType(sFitTypeArray[a.getInt(R.styleable.ZoomImageView_fitType, 0)]);

        a.recycle();
    }

    /**
     * MATRIX scale type is needed for setImageMatrix to take effect; a null matrix starts from the
     * identity.
     */
    private void init() {
        mMode = TouchMode.NONE;
        mFitType = FitType.FILL_CENTER;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(null);
        mMinPos = new PointF();
        mMaxPos = new PointF();
        mOldPoint = new PointF();
        mNewPoint = new PointF();
        mPos = new PointF();
        mScale = 1.0f;
        // An image given in XML was set by ImageView's constructor before mSetupRunnable existed.
        setup();
    }

    /**
     * The scale is applied first and the translation after it, so mPos is in view pixels, not
     * image pixels.
     */
    private void makeMatrix() {
        Matrix m = new Matrix();
        m.setScale(mScale, mScale);
        m.postTranslate(mPos.x, mPos.y);

        setImageMatrix(m);
    }

    /**
     * Each image setter refits the new image through the posted runnable.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setup();
    }

    /**
     * The runnable runs later on the UI thread, once the view can report its width and height;
     * each post runs the fit again.
     */
    private void setup() {
        this.post(mSetupRunnable);
    }

    private final Runnable mSetupRunnable = new Runnable() {
        @Override
        public void run() {
            // image may have been cleared before this ran
            if (getDrawable() == null) {
                return;
            }

            int drWidth = getDrawable().getIntrinsicWidth();
            int drHeight = getDrawable().getIntrinsicHeight();
            int width = getWidth();
            int height = getHeight();

            float wAsp = (float) width / (float) drWidth;
            float hAsp = (float) height / (float) drHeight;

            // This is the fit-inside scale. A 400x200 drawable in a 200x200 view gives wAsp 0.5
            // and hAsp 1.0, so 0.5. mMinScale is a factor of it, mMaxScale a factor of mMinScale.
            mScaleScaler = Math.min(wAsp, hAsp);

            // The whole image fits and is centred along the short axis: a 400x200 drawable in a
            // 200x200 view scales by 0.5 to 200x100, giving pos.y 50.
            if (mFitType == FitType.FILL_CENTER) {
                mMinScale = 1.0f;
                mScale = mMinScale * mScaleScaler;

                drWidth *= mScale;
                drHeight *= mScale;

                mPos.x = (width > drWidth) ? (width - drWidth) * 0.5f : 0.0f;
                mPos.y = (height > drHeight) ? (height - drHeight) * 0.5f : 0.0f;
            } else {
                // Cover scale relative to the fit scale: for that 400x200 drawable, max(0.5, 1.0)
                // / 0.5 gives 2, so the scale is 1.0, the image is 400x200 and pos.x is -100.
                mMinScale = Math.max(wAsp, hAsp) / mScaleScaler;
                mScale = mMinScale * mScaleScaler;

                drWidth *= mScale;
                drHeight *= mScale;

                mPos.x = (width < drWidth) ? (width - drWidth) * 0.5f : 0.0f;
                mPos.y = (height < drHeight) ? (height - drHeight) * 0.5f : 0.0f;
            }

            setupPosLimits();
            makeMatrix();
        }
    };

    /**
     * Where the scaled image is at least as large as the view on an axis, the position ranges from
     * view size minus image size up to 0; otherwise it is pinned to the centred value. With a 400
     * px image in a 200 px view, x may go from -200 to 0.
     */
    private void setupPosLimits() {
        int drWidth = (int) (getDrawable().getIntrinsicWidth() * mScale);
        int drHeight = (int) (getDrawable().getIntrinsicHeight() * mScale);

        int width = getWidth();
        int height = getHeight();

        if (drWidth >= width) {
            mMinPos.x = width - drWidth;
            mMaxPos.x = 0;
        } else {
            mMinPos.x = (width - drWidth) * 0.5f;
            mMaxPos.x = mMinPos.x;
        }

        if (drHeight >= height) {
            mMinPos.y = height - drHeight;
            mMaxPos.y = 0;
        } else {
            mMinPos.y = (height - drHeight) * 0.5f;
            mMaxPos.y = mMinPos.y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        // Without a visible drawable the view keeps ImageView's default touch handling.
        if (this.getVisibility() != View.VISIBLE || getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMode = TouchMode.MOVE;
                mOldPoint.x = event.getX(0);
                mOldPoint.y = event.getY(0);
                result = true;
                break;
            // Only the first two pointers take part; a third or later finger is consumed without
            // effect.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getActionIndex() > 1) {
                    result = true;
                    break;
                }
                mMode = TouchMode.ZOOM;
                float x0 = event.getX(0);
                float x1 = event.getX(1);
                float y0 = event.getY(0);
                float y1 = event.getY(1);
                float dx = x0 - x1;
                float dy = y0 - y1;
                // The starting finger distance and midpoint are stored so that each move compares
                // against them.
                mOldDist = (float) Math.sqrt(dx * dx + dy * dy);
                mOldPoint.x = (x0 + x1) * 0.5f;
                mOldPoint.y = (y0 + y1) * 0.5f;
                result = true;
                break;
            // When one of the two pinch fingers lifts, panning continues from the other one, at
            // index 1 - idx, so the image does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                int idx = event.getActionIndex();
                if (idx > 1) {
                    result = true;
                    break;
                }
                mMode = TouchMode.MOVE;
                mOldPoint.x = event.getX(1 - idx);
                mOldPoint.y = event.getY(1 - idx);
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                mMode = TouchMode.NONE;
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean moved = false;
                switch (mMode) {
                    case ZOOM:
                        x0 = event.getX(0);
                        x1 = event.getX(1);
                        y0 = event.getY(0);
                        y1 = event.getY(1);
                        dx = x0 - x1;
                        dy = y0 - y1;
                        // Spreading the fingers enlarges the image and closing them shrinks it,
                        // linearly in the distance change.
                        float dist = (float) Math.sqrt(dx * dx + dy * dy);
                        mScale += (dist - mOldDist) * mScaler * mScaleScaler;
                        // The scale stays between the minimum and maximum, both taken relative to
                        // the fit scale; the maximum counts from the minimum, so with a maximum of
                        // 2.0 and a crop minimum of 2 it is 4.
                        mScale = clamp(mScale, mMinScale * mScaleScaler, mMaxScale * mMinScale * mScaleScaler);
                        // The midpoint's movement pans the image during a pinch.
                        mNewPoint.x = (x0 + x1) * 0.5f;
                        mNewPoint.y = (y0 + y1) * 0.5f;
                        mOldDist = dist;

                        // The limits are recomputed before the position is clamped because the
                        // scaled size has just changed.
                        setupPosLimits();
                        moved = true;
                    // ZOOM falls through into MOVE on purpose so the pinch midpoint's shift is
                    // applied; moved keeps that midpoint from being replaced by finger 0.
                    case MOVE:
                        if (!moved) {
                            mNewPoint.x = event.getX(0);
                            mNewPoint.y = event.getY(0);
                        }

                        mPos.x += mNewPoint.x - mOldPoint.x;
                        mPos.y += mNewPoint.y - mOldPoint.y;
                        mPos.x = clamp(mPos.x, mMinPos.x, mMaxPos.x);
                        mPos.y = clamp(mPos.y, mMinPos.y, mMaxPos.y);
                        mOldPoint.x = mNewPoint.x;
                        mOldPoint.y = mNewPoint.y;

                        makeMatrix();
                        result = true;
                        break;
                    default:
                        // No gesture is in progress, so the event is reported as not handled.
                        result = false;
                        break;
                }
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

    private float clamp(float val, float min, float max) {
        return val < min ? min : (val > max ? max : val);
    }

    public float getScaler() {
        return mScaler;
    }

    /**
     * Set scale control factor
     *
     * @param scaler > 0
     * @throws IllegalArgumentException if scaler <= 0.0
     */
    public void setScaler(float scaler) {
        // The scaler multiplies every pinch step, so it must be positive.
        if (scaler <= 0.0f) {
            throw new IllegalArgumentException("Scaler cannot be 0.0");
        }
        mScaler = scaler;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    /**
     * Set max image scale
     *
     * @param maxScale > 0
     * @throws IllegalArgumentException
     */
    public void setMaxScale(float maxScale) {
        if (maxScale <= 0.0f) {
            throw new IllegalArgumentException("MaxScale cannot be <= 0.0");
        }

        mMaxScale = maxScale;
        // Before the setup runnable has run, mMinScale and mScaleScaler are 0, so both bounds are
        // 0 and mScale stays 0 until the runnable sets it.
        mScale = clamp(mScale, mMinScale * mScaleScaler, mMaxScale * mMinScale * mScaleScaler);
        makeMatrix();
    }

    public FitType getFitType() {
        return mFitType;
    }

    /**
     * Only stored; it takes effect the next time the setup runnable runs, which each image setter
     * posts.
     */
    public void setFitType(FitType fitType) {
        mFitType = fitType;
    }

    /**
     * NONE means no gesture, MOVE a one-finger pan and ZOOM a two-finger pinch.
     */
    private static enum TouchMode {
        NONE,
        MOVE,
        ZOOM,
    }
}
