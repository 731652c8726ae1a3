package com.arellomobile.android.anlibsupport.imagecache;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * This a class to wrap multiple {@link ImageRetriever} and try them
 * one after another until one is successful.
 * 
 */
public class MacroImageRetriever implements ImageRetriever {

	private final ArrayList<ImageRetriever> mRetrievers = new ArrayList<ImageRetriever>();
	
	/**
	 * Add an {@link ImageRetriever}. This cannot be null or a {@link MacroImageRetriever}.
	 * @param retriever The {@link ImageRetriever} to add
	 */
	public void addImageRetriever(ImageRetriever retriever) {
		if (retriever == null) {throw new IllegalArgumentException("ImageRetriever cannot be null");}
		if (retriever instanceof MacroImageRetriever) {throw new IllegalArgumentException("MacroImageRetriever cannot be inside MacroImageRetriever");}
		
		this.mRetrievers.add(retriever);
	}
	
	/**
	 * Removed an {@link ImageRetriever}.
	 * @param retriever The {@link ImageRetriever} to remove
	 */
	public void removeImageRetriever(ImageRetriever retriever){
		this.mRetrievers.remove(retriever);
	}

    @Override
	public Bitmap retrieveImage(String url) throws ImageRetrieveException {
    	Bitmap bitmap = null;
		// Retrievers are tried in order, and the first non-null bitmap wins. With an empty list,
		// or when all return null, the result is null.
		for (ImageRetriever retriever : mRetrievers) {
			// An exception here propagates, so later retrievers are not tried.
			bitmap = retriever.retrieveImage(url);
			if (bitmap != null) {
				break;
			}
		}
		return bitmap;
	}

}
