// Stand-in for the AdHub ad SDK (an ad service, not served): no network, ads come from AdHub.putAd.
package com.pelvaria.adhubsdk;

/** The reward that a watched video earns. */
public class RewardItem {
}
