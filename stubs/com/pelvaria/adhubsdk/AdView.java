// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.pelvaria.adhubsdk.internal.animation.TransitionDirection;
import com.pelvaria.adhubsdk.internal.animation.TransitionType;

/** A banner: loaded, it shows its ad, a 320 x 50 dp placeholder. */
public class AdView extends FrameLayout {

    private String mAdUnitId;
    private AdListener mAdListener = new AdListener();
    private Runnable mPending;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    // The placeholder keeps its size and shows without a transition: these settings change nothing.

    public void setResizeAdToFitContainer(boolean resize) {
    }

    public void setTransitionType(TransitionType type) {
    }

    public void setTransitionDerection(TransitionDirection direction) {
    }

    public void setTransitionDuration(int millis) {
    }

    public void loadAd(AdRequest request) {
        mPending = AdHub.load(mAdUnitId, (ad, errorCode) -> {
            if (ad == null) {
                mAdListener.onAdFailedToLoad(errorCode);
                return;
            }
            float dp = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(AdHub.placeholder(getContext(), Color.rgb(33, 150, 243)), new LayoutParams((int) (320 * dp), (int) (50 * dp)));
            mAdListener.onAdLoaded();
        });
    }

    /** Drops the answer of a load still pending. */
    public void cancel() {
        AdHub.MAIN.removeCallbacks(mPending);
    }
}
