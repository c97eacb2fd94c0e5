// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import android.content.Context;
import android.graphics.Color;

/** One shared instance, from AdHub.getRewardedVideoAdInstance. */
public class RewardedVideoAd {

    Context mContext;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(String spaceId, AdRequest request) {
        AdHub.load(spaceId, (ad, errorCode) -> {
            mLoaded = ad != null;
            if (mLoaded) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    /** Plays the video (a placeholder) to its end, which earns the reward; the ad closes when dismissed. */
    public void show() {
        mLoaded = false;
        AdHub.showDialog(mContext, Color.rgb(103, 58, 183)).setOnDismissListener(d -> mListener.onRewardedVideoAdClosed());
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem());
    }
}
