// Stand-in for the AdHub ad SDK (an ad service, not served): no network, ads come from AdHub.putAd.
package com.pelvaria.adhubsdk.internal.animation;

public enum TransitionDirection {
    LEFT
}
