// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

/** The reward that a watched video earns. */
public class RewardItem {
}
