/*
 * Bridges ad features to page JavaScript as a UZModule, one jsmethod_ entry point per call. Each
 * method reads its options from the UZModuleContext, mostly a "spaceid", builds the matching ad
 * object, and reports back through listener callbacks. Failures always reach JS as {"errorCode":
 * n}, with n first remapped by androidToIOSCode. Splash and banner ads are placed into the current
 * window as views. The adView field carries the single banner across showBannerAd and
 * closeBannerAd calls, and urlCache persists across sendTracker calls.
 */
package com.pelvaria.adhubsdk.JsModel;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvaria.adhubsdk.AdHub;
import com.pelvaria.adhubsdk.AdListener;
import com.pelvaria.adhubsdk.AdRequest;
import com.pelvaria.adhubsdk.AdView;
import com.pelvaria.adhubsdk.InterstitialAd;
import com.pelvaria.adhubsdk.NativeAd;
import com.pelvaria.adhubsdk.NativeAdListener;
import com.pelvaria.adhubsdk.NativeAdResponse;
import com.pelvaria.adhubsdk.RewardItem;
import com.pelvaria.adhubsdk.RewardedVideoAd;
import com.pelvaria.adhubsdk.RewardedVideoAdListener;
import com.pelvaria.adhubsdk.SplashAd;
import com.pelvaria.adhubsdk.internal.animation.TransitionDirection;
import com.pelvaria.adhubsdk.internal.animation.TransitionType;
import com.pelvaria.adhubsdk.internal.nativead.NativeAdUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdhubSdk extends UZModule {

    private AlertDialog.Builder mAlert;
    /**
     * The one banner this module tracks; showBannerAd replaces it and closeBannerAd detaches it,
     * and the field is never reset to null.
     */
    private AdView adView;
    /**
     * The size limit of 1048576 is counted in the units sizeOf returns, so about 1 MiB of value
     * bytes; once that is exceeded, the least recently used entries are evicted.
     */
    private LruCache<String, String> urlCache = new LruCache<String, String>(1048576) {
        @Override
        protected int sizeOf(String key, String value) {
            // Only the value's bytes in the default charset count, and keys cost nothing; for
            // example, a 120-character ASCII URL costs 120.
            return value.getBytes().length;
        }
    };

    public AdhubSdk(UZWebView webView) {
        super(webView);
    }

    /**
     * 初始化 AdHub SDK
     *
     * @param moduleContext{ "appid":"xxxx..." }
     */
    public void jsmethod_adhubInit(UZModuleContext moduleContext) {

        // The "appid" option is passed straight to AdHub.initialize with the module's context.
        AdHub.initialize(mContext,moduleContext.optString("appid"));

    }

    public void jsmethod_jumpLandingPage(UZModuleContext moduleContext) {

        // Opens the "pageurl" option with ACTION_VIEW, so whichever installed app handles that
        // URI, such as a browser, shows it.
        Intent intent = new  Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(moduleContext.optString("pageurl"));
        intent.setData(content_url);
        startActivity(intent);


    }

    /**
     * Shows a splash ad for "spaceid". JS gets a callback only when loading fails, never on
     * success or close.
     */
    public void jsmethod_showSplashAd(final UZModuleContext moduleContext) {

        String spaceid = moduleContext.optString("spaceid");

        // This is the container for the splash ad. It is inserted full-screen below and removed
        // in onAdClosed or when the ad fails to load.
        final FrameLayout frameLayout = new FrameLayout(mContext);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The container is removed before reporting, so a failed splash leaves no empty
                // full-screen layer over the page.
                removeViewFromCurWindow(frameLayout);

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("errorCode",androidToIOSCode(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.error(jsonObject,jsonObject,true);

            }

            @Override
            public void onAdClosed() {
                // Closing only tears down the container; no event is sent to JS.
                super.onAdClosed();
                removeViewFromCurWindow(frameLayout);
            }
        };


        // The SplashAd is not kept in a field; it renders into frameLayout, which is then inserted
        // full-screen over the current window.
        SplashAd splashAd = new SplashAd(mContext,frameLayout,adListener,spaceid);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        insertViewToCurWindow(frameLayout,layoutParams);

    }

    public void jsmethod_showInsertAd(final UZModuleContext moduleContext) {

        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(moduleContext.optString("spaceid"));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, and JS receives {"msg":"success"} at that
                // moment, not when it is dismissed.
                interstitialAd.show();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg","success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.success(jsonObject,true);
            }

            @Override
            public void onAdShown() {
                super.onAdShown();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("errorCode",androidToIOSCode(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.error(jsonObject,jsonObject,true);

            }
        });

    }

    public void jsmethod_showBannerAd(final UZModuleContext moduleContext) {

        // A previous banner is cancelled and detached first, so repeated calls leave only the
        // newest banner on screen.
        if(adView!=null){
            adView.cancel();
            removeViewFromCurWindow(adView);
        }

        adView = new AdView(mContext);

        final AdRequest adRequest = new AdRequest.Builder().build();


        adView.setAdUnitId(moduleContext.optString("spaceid"));
        adView.setResizeAdToFitContainer(false);
        adView.setTransitionType(TransitionType.MOVEIN);
        adView.setTransitionDerection(TransitionDirection.LEFT);
        adView.setTransitionDuration(800);

        // post queues the load on the view's message queue, so it runs after the view has been
        // inserted below rather than during this call.
        adView.post(new Runnable() {
            @Override
            public void run() {
                adView.loadAd(adRequest);
            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

             }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("errorCode",androidToIOSCode(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.error(jsonObject,jsonObject,true);

            }
        });


        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;

        // "centerY" is used as a pixel top margin, defaulting to 0; for example, centerY 120 puts
        // the banner's top edge 120 px below the parent's top, centred horizontally.
        int marginTop = moduleContext.optInt("centerY",0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0,marginTop,0,0);
        insertViewToCurWindow(adView,layoutParams);

    }

    public void jsmethod_closeBannerAd(UZModuleContext moduleContext) {
        if(adView!=null){
            // Cancels and detaches the current banner if one was ever shown; the reference stays
            // in adView.
            adView.cancel();
            removeViewFromCurWindow(adView);
        }

    }

    public void jsmethod_showRewardVideoAd(final UZModuleContext moduleContext) {
        // The rewarded-video object comes from AdHub, so listener and load state are those of the
        // instance AdHub returns.
        final RewardedVideoAd rewardedVideoAd = AdHub.getRewardedVideoAdInstance(mContext);

        // A load starts only when no ad is ready; if one is already loaded, no load is started
        // here.
        if(!rewardedVideoAd.isLoaded()){
            rewardedVideoAd.loadAd(moduleContext.optString("spaceid"),new AdRequest.Builder().build());

        }

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // isLoaded is checked again before show(), and only show() makes the video appear;
                // the other callbacks below do nothing and send nothing to JS.
                if(rewardedVideoAd.isLoaded()){
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem reward) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("errorCode",androidToIOSCode(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a load failure produces a JS callback for rewarded video.
                moduleContext.error(jsonObject,jsonObject,true);

            }

            @Override
            public void onRewardedVideoAdShown() {

            }
        });

    }

    public void jsmethod_sendTracker(UZModuleContext moduleContext) {

        // The raw "urls" option, of whatever JSON type JS sent, is handed with the shared urlCache
        // to NativeAdUtil.getUrls.
        Object urls =  moduleContext.optObject("urls");
        NativeAdUtil.getUrls(urls,urlCache);

    }

    public void jsmethod_showNativeAd(final UZModuleContext moduleContext) {

        // On load, JS receives one JSON object holding the first image, video and text and the
        // landing page, each only when present, plus both tracker lists in full.
        NativeAd nativeAd = new NativeAd(mContext, moduleContext.optString("spaceid"), new NativeAdListener() {

            @Override
            public void onAdLoaded(NativeAdResponse nativeResponse) {

                JSONObject jsonObject = new JSONObject();

                try {
                    ArrayList<String> imageUrls = nativeResponse.getImageUrls();
                    ArrayList<String> vedioUrls = nativeResponse.getVedioUrls();
                    ArrayList<String> texts = nativeResponse.getTexts();
                    String landingPageUrl = nativeResponse.getLandingPageUrl();

                    if(!landingPageUrl.isEmpty()){
                        jsonObject.put("pageurl",landingPageUrl);
                    }

                    if(!imageUrls.isEmpty()){
                        // Only the first entry is kept; for example, image URLs ["a","b"] give
                        // "imageurl":"a".
                        jsonObject.put("imageurl",imageUrls.get(0));
                    }

                    if(!vedioUrls.isEmpty()){
                        jsonObject.put("vediourl",vedioUrls.get(0));
                    }

                    if(!texts.isEmpty()){
                        jsonObject.put("text",texts.get(0));
                    }

                    ArrayList<String> impTrackers = nativeResponse.getImpTrackers();
                    // Impression and click trackers are always sent as arrays, even when empty, so
                    // JS can read impurl and clickurl without checking.
                    jsonObject.put("impurl",new JSONArray(impTrackers));

                    jsonObject.put("clickurl",new JSONArray(nativeResponse.getClickTrackers()));

                    moduleContext.success(jsonObject,true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdFailed(int errorcode) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("errorCode",androidToIOSCode(errorcode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                moduleContext.error(jsonObject,jsonObject,true);

            }

        });

        nativeAd.loadAd();
    }

    /**
     * Remaps the SDK's error codes before they reach JS: 0→4, 1→5, 2→2, 3→1, 4→0, and any other
     * value is returned as it is. For example, 3 becomes 1, and 7 stays 7.
     */
    public int androidToIOSCode(int errorcode){
        switch (errorcode){
            case 0:
                errorcode = 4;
                break;
            case 1:
                errorcode = 5;
                break;
            case 2:
                errorcode = 2;
                break;
            case 3:
                errorcode = 1;
                break;
            case 4:
                errorcode = 0;
                break;

            default:
                break;
        }
        return errorcode;
    }

}
