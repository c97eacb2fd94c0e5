// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

/** Loads when made; the ad shows in the container and closes after 5 s. */
public class SplashAd {

    public SplashAd(final Context context, final ViewGroup container, final AdListener listener, String spaceId) {
        AdHub.load(spaceId, (ad, errorCode) -> {
            if (ad == null) {
                listener.onAdFailedToLoad(errorCode);
                return;
            }
            container.addView(AdHub.placeholder(context, Color.rgb(255, 152, 0)));
            listener.onAdLoaded();
            listener.onAdShown();
            AdHub.MAIN.postDelayed(listener::onAdClosed, 5000);
        });
    }
}
