// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import android.content.Context;

public class NativeAd {

    private final String mSpaceId;
    private final NativeAdListener mListener;

    public NativeAd(Context context, String spaceId, NativeAdListener listener) {
        mSpaceId = spaceId;
        mListener = listener;
    }

    public void loadAd() {
        AdHub.load(mSpaceId, (ad, errorCode) -> {
            if (ad == null) {
                mListener.onAdFailed(errorCode);
            } else {
                mListener.onAdLoaded(ad);
            }
        });
    }
}
