// Plain stand-in for the MoPub SDK (MoPubView): loadAd() shows a plain placeholder banner made on
// this machine and reports it loaded to the BannerAdListener on the main thread; reaches no network.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener mListener;
    private String mAdUnitId;
    private final Runnable mLoaded = new Runnable() {
        @Override
        public void run() {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            int height = (int) (50 * getResources().getDisplayMetrics().density);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            if (mListener != null) {
                mListener.onBannerLoaded(MoPubView.this);
            }
        }
    };

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    // Reported later on the main thread, as a real load would be, not from inside this call.
    public void loadAd() {
        // mAdUnitId is never read, and every load succeeds without calling onBannerFailed, unlike
        // the real view, which requests an ad for its unit and can fail with no fill.
        mHandler.removeCallbacks(mLoaded);
        mHandler.post(mLoaded);
    }

    public void destroy() {
        mHandler.removeCallbacks(mLoaded);
        mListener = null;
        removeAllViews();
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
