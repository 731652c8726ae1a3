/*
 * Makes an ImageView take a size derived from one of its own measured sides. After the normal
 * measurement, the chosen side is kept: the width, the height, the larger or the smaller. The
 * other side is set to that side times a scale factor, and the view is measured again with both
 * sizes exact. The rule and the factor come from XML attributes or setters, and both are written
 * into the saved instance state so they survive recreation.
 */
package com.arellomobile.android.anlibsupport.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.arellomobile.android.anlibsupport.R;

public class SquareImageView extends ImageView {
	public static enum SquareWay {
		NONE,
		WIDTH_SIDE,
		HEIGHT_SIDE,
		MAX_SIDE,
		MIN_SIDE
	}

	/**
	 * Maps the integer squareWay attribute to an enum by position, so the attribute's values must
	 * follow this order; 0, the default, means the size is left unchanged.
	 */
	private static final SquareWay[] sSquareWayArray = new SquareWay[]{
		SquareWay.NONE,
		SquareWay.WIDTH_SIDE,
		SquareWay.HEIGHT_SIDE,
		SquareWay.MAX_SIDE,
		SquareWay.MIN_SIDE
	};

	private SquareWay mSquareWay;
	private float mSideScale;

	public SquareImageView(Context context) {
		super(context);
		this.setSquareWay(SquareWay.NONE);
		this.setSideScale(1.0f);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(attrs, 0);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(attrs, defStyle);
	}

	private void readAttrs(AttributeSet attrs, int defStyle) {
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyle, 0);

		setSquareWay(sSquareWayArray[a.getInt(R.styleable.SquareImageView_squareWay, 0)]);
		setSideScale(a.getFloat(R.styleable.SquareImageView_sideScale, 1.0f));

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass yields the natural size that the chosen side is taken from.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		int h2 = 0;
		int w2 = 0;
		float scale = this.mSideScale;

		switch (this.getSquareWay()) {
			case NONE:
				return;
			// Width is kept and height derived: a 100 px wide view with scale 1.5 gets a height of
			// 150 px.
			case WIDTH_SIDE:
				w2 = w;
				h2 = (int)(w2 * scale);
				break;
			case HEIGHT_SIDE:
				h2 = h;
				w2 = (int)(h2 * scale);
				break;
			case MAX_SIDE:
				// With w 300 and h 200 the width is kept and the height becomes 300 times the
				// scale; the same view under MIN_SIDE keeps the 200 px height and derives the
				// width from it.
				if (w >= h) {
					w2 = w;
					h2 = (int)(w2 * scale);
				} else {
					h2 = h;
					w2 = (int)(h2 * scale);
				}
				break;
			case MIN_SIDE:
				if (w >= h) {
					h2 = h;
					w2 = (int)(h2 * scale);
				} else {
					w2 = w;
					h2 = (int)(w2 * scale);
				}
				break;
			default:
				break;
		}

		// The second pass forces the derived size with EXACTLY specs, whatever the parent's specs
		// allowed.
		super.onMeasure(MeasureSpec.makeMeasureSpec(w2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h2, MeasureSpec.EXACTLY));
	}

	public SquareWay getSquareWay() {
		return mSquareWay;
	}

	public void setSquareWay(SquareWay squareWay) {
		mSquareWay = squareWay;
		// The view and its parent are asked to lay out again so the new rule applies; a view not
		// marked so keeps its cached size when measured with the same specs. Before the view is
		// attached there is no parent, and only the field changes.
		if (this.getParent() != null) {
			this.requestLayout();
		}
	}

	public float getSideScale() {
		return mSideScale;
	}

	public void setSideScale(float sideScale) {
		mSideScale = sideScale;
		if (this.getParent() != null) {
			this.requestLayout();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Each setter requests a layout when the view has a parent, so the restored values are
		// measured again.
		this.setSideScale(ss.sideScale);
		this.setSquareWay(ss.way);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.way = this.mSquareWay;
		ss.sideScale = this.mSideScale;

		return ss;
	}

	/**
	 * Carries the rule and factor through a Parcel; the Parcel constructor reads them in the same
	 * order writeToParcel writes them, the float first and then the enum as a Serializable.
	 */
	static class SavedState extends BaseSavedState {
		SquareWay way;
		float sideScale;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.sideScale = in.readFloat();
			this.way = (SquareWay) in.readSerializable();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeFloat(sideScale);
			dest.writeSerializable(way);
		}

		//required field that makes Parcelables from a Parcel
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
		};
	}
}
