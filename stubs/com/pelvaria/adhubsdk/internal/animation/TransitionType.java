// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk.internal.animation;

public enum TransitionType {
    MOVEIN
}
