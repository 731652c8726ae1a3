package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * This is a helper class for displaying a bitmap to an {@link ImageView}
 *
 */
public class ImageViewDisplayer implements ImageDisplayer{
	/**
	 * All references are weak, so a displayer held by a pending load keeps neither the views nor
	 * the animation alive. Any step whose target has been collected is skipped silently.
	 */
	private final WeakReference<ImageView> mImageView;
	private final WeakReference<View> mProgressView;
	private final WeakReference<Animation> mInAnim;
	private final boolean mShow;

	/**
	 * Creates an {@link ImageViewDisplayer} using the view and animation passed. The 
	 * 'in' animation will be run when displaying the bitmap. The image view should be visible.
	 * @param view The view to display the bitmap to. Cannot be null.
	 * @param inAnim The animation to display when displaying the bitmap. Can be null.
	 */
	public ImageViewDisplayer(ImageView view, Animation inAnim) {
		if (view == null) {throw new IllegalArgumentException("View cannot be null");}
		
		this.mImageView = new WeakReference<ImageView>(view);
		this.mInAnim = new WeakReference<Animation>(inAnim);
		// This is null only in the constructors that take no progress view, and displayBitmap
		// checks for that.
		this.mProgressView = null;
		// Because mShow is false, visibility is never touched, so a view that is GONE stays
		// hidden.
		this.mShow = false;
	}

	/**
	 * Creates an {@link ImageViewDisplayer} using the view and animation passed. The 
	 * 'in' animation will be run when displaying the bitmap.
	 * @param view The view to display the bitmap to. Cannot be null.
	 * @param inAnim The animation to display when displaying the bitmap. Can be null.
	 * @param show True to show the image view if its gone; false otherwise
	 */
	public ImageViewDisplayer(ImageView view, Animation inAnim, boolean show) {
		if (view == null) {throw new IllegalArgumentException("View cannot be null");}
		
		this.mImageView = new WeakReference<ImageView>(view);
		this.mInAnim = new WeakReference<Animation>(inAnim);
		this.mProgressView = null;
		this.mShow = show;
	}

	/**
	 * Creates an {@link ImageViewDisplayer} using the view and animation passed. The 
	 * 'in' animation will be run when displaying the bitmap. The image view should be visible.
	 * @param view The view to display the bitmap to. Cannot be null.
	 * @param progressView The progress view that is part of the image view to hide. This can be null.
	 * @param inAnim The animation to display when displaying the bitmap. Can be null.
	 */
	public ImageViewDisplayer(ImageView view, View progressView, Animation inAnim) {
		if (view == null) {throw new IllegalArgumentException("View cannot be null");}
		
		this.mImageView = new WeakReference<ImageView>(view);
		this.mInAnim = new WeakReference<Animation>(inAnim);
		this.mProgressView = new WeakReference<View>(progressView);
		this.mShow = false;
	}

	/**
	 * Creates an {@link ImageViewDisplayer} using the view and animation passed. The 
	 * 'in' animation will be run when displaying the bitmap.
	 * @param view The view to display the bitmap to. Cannot be null.
	 * @param progressView The progress view that is part of the image view to hide. This can be null.
	 * @param inAnim The animation to display when displaying the bitmap. Can be null.
	 * @param show True to show the image view if its gone; false otherwise
	 */
	public ImageViewDisplayer(ImageView view, View progressView, Animation inAnim, boolean show) {
		if (view == null) {throw new IllegalArgumentException("View cannot be null");}
		
		this.mImageView = new WeakReference<ImageView>(view);
		this.mInAnim = new WeakReference<Animation>(inAnim);
		this.mProgressView = new WeakReference<View>(progressView);
		this.mShow = show;
	}

    @Override
	public void displayBitmap(Bitmap bitmap) {
		// The progress view is hidden even when the bitmap is null, so a failed load still clears
		// the indicator.
		if(mProgressView != null){
			View progressView = mProgressView.get();
			if(progressView != null) progressView.setVisibility(View.GONE);
		}
        
		// A null bitmap leaves the current image in place.
		if (bitmap != null) {
			ImageView view = mImageView.get();
			if (view != null) {
				// This only ever sets VISIBLE; the displayer never hides the image view.
				if(this.mShow) view.setVisibility(View.VISIBLE);
				view.setImageBitmap(bitmap);
	            if(mInAnim != null){
	            	Animation inAnim = mInAnim.get();
	            	if(inAnim != null){
	                    // Any animation still running from an earlier display is stopped before
	                    // the in animation starts, so the two do not overlap.
	                    view.clearAnimation();
	                    view.startAnimation(inAnim);
	            	}
	            }
			}
		}
	}
}
