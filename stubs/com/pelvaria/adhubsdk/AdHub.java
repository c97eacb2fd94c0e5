// Stand-in for the AdHub ad SDK (an ad service, not served): it fetches nothing; ads come from AdHub.putAd.
package com.pelvaria.adhubsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AdHub {

    /** How a load answers: the ad, or null and the error code (read only when there is no ad). */
    interface Answer {
        void answer(NativeAdResponse ad, int errorCode);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, NativeAdResponse> INVENTORY = new HashMap<>();
    private static String sAppId;
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
    }

    /** Fills the inventory: the ad that a load of this space id gets. */
    public static void putAd(String spaceId, NativeAdResponse ad) {
        INVENTORY.put(spaceId, ad);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        sRewardedVideoAd.mContext = context;
        return sRewardedVideoAd;
    }

    /** Answers later on the main thread: code 0 before initialize, 1 for no space id, 3 for no ad. */
    static Runnable load(final String spaceId, final Answer answer) {
        Runnable r = () -> {
            if (sAppId == null || sAppId.isEmpty()) {
                answer.answer(null, 0);
            } else if (spaceId.isEmpty()) {
                answer.answer(null, 1);
            } else {
                answer.answer(INVENTORY.get(spaceId), 3);
            }
        };
        MAIN.post(r);
        return r;
    }

    /** The placeholder of an ad: one solid shape. */
    static View placeholder(Context context, int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }

    static Dialog showDialog(Context context, int color) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(placeholder(context, color));
        dialog.show();
        return dialog;
    }
}
