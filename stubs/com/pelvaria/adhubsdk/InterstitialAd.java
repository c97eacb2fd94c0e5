// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import android.content.Context;
import android.graphics.Color;

public class InterstitialAd {

    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener();

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdHub.load(mAdUnitId, (ad, errorCode) -> {
            if (ad == null) {
                mAdListener.onAdFailedToLoad(errorCode);
            } else {
                mAdListener.onAdLoaded();
            }
        });
    }

    public void show() {
        AdHub.showDialog(mContext, Color.rgb(76, 175, 80));
        mAdListener.onAdShown();
    }
}
