/*
 * Image displayer that shows a ProgressBar from construction until a bitmap arrives, then sets the
 * ImageView's height to match the bitmap's aspect ratio and hides the bar.
 */
package com.pelrenix.diveapp.manager.imagecache;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arellomobile.android.anlibsupport.imagecache.ImageViewDisplayer;

public class ImageProgressDisplayer extends ImageViewDisplayer {
	private ProgressBar mProgressBar;
	private ImageView mImageView;

	public ImageProgressDisplayer(ImageView imageView, Animation inAnim,
			ProgressBar progressBar) {
		super(imageView, inAnim);
		mImageView = imageView;
		mProgressBar = progressBar;
		// Shown as soon as the displayer is built; displayBitmap is the only place it is hidden
		// again.
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void displayBitmap(Bitmap bitmap) {
		super.displayBitmap(bitmap);
		// For example, a view 300 wide showing a 400x200 bitmap gets height 300*200/400 = 150;
		// integer division truncates any remainder.
		if (bitmap != null) {
			// Keep the bitmap's aspect ratio at the view's current width
			mImageView.getLayoutParams().height = mImageView.getWidth()
					* bitmap.getHeight() / bitmap.getWidth();
		}
		// Runs for a null bitmap too, so the bar is hidden whether or not an image came back.
		mProgressBar.setVisibility(View.INVISIBLE);
	}
}
