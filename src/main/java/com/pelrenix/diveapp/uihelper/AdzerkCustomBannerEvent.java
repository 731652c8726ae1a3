/*
 * MoPub custom banner that gets its ad from AdzerkCustomEvent and gives MoPub an ImageView.
 * loadBanner stores the context and listener, registers this object as the delegate and starts the
 * request. The asynchronous reply then arrives in either processFinish, which builds a clickable
 * image view and reports it loaded, or processFailed, which reports no fill.
 */
package com.pelrenix.diveapp.uihelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AdzerkCustomBannerEvent extends CustomEventBanner implements
		AdzerkCustomEvent.AdzerkResponse {
	AdzerkCustomEvent customEvent = new AdzerkCustomEvent();
	CustomEventBannerListener customEventListener;
	Context context;
	
	@Override
	protected void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> serverExtras, Map<String, String> localExtras) {
		// Kept because processFinish runs later and needs a context, both to build the view and to
		// start the browser.
		this.context = context; // save for use later
		customEventListener = listener;
		String adTypes = "[22, 23]"; // hardcode adtypes for this ad
		try {
			// The delegate must be set before the request starts, since the reply is delivered
			// through it.
			customEvent.delegate = this;
			customEvent.requestAdWithAdTypes(adTypes, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onInvalidate() {
		
	}

	@Override
	public void processFinish(final AdzerkAd output) {
		ImageView customView = loadAdView(output);
		
		// A tap opens the ad's clickUrl in whatever app handles ACTION_VIEW for that URI.
		customView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(output.clickUrl));
				context.startActivity(browserIntent);
			}
			
		});

        customEventListener.onBannerLoaded(customView);
		
	}
	
	ImageView loadAdView(AdzerkAd adzerkAd) {
		ImageView customView = new ImageView(context);
		// Ion fetches the image asynchronously, so the view may be reported as loaded before its
		// image appears.
		Ion.with(customView).load(adzerkAd.adData.imgUrl);
		return customView;
	}
	

	@Override
	public void processFailed() {
		// Every parse or decision failure from AdzerkCustomEvent is reported to MoPub as no fill.
		customEventListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		
	}

}
