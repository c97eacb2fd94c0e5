// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

public interface NativeAdListener {

    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}
