/*
 * Shows a loaded bitmap as the background of a view that is held only weakly, so a pending image
 * load does not keep the view alive.
 */
package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class BackgroundDisplayer implements ImageDisplayer
{
	private final WeakReference<View> mView;

	public BackgroundDisplayer(final View view)
	{
		if (view == null)
		{
			throw new IllegalArgumentException("View cannot be null");
		}
		mView = new WeakReference<View>(view);
	}

	@Override
	public void displayBitmap(final Bitmap bitmap)
	{
		// A null bitmap, or a view that has already been collected, is ignored.
		if (bitmap != null)
		{
			final View view = mView.get();
			if (view != null)
			{
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}
}
