// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk;

import java.util.ArrayList;

/** One ad of the inventory: what a native ad hands the app. */
public class NativeAdResponse {

    private final String mLandingPageUrl;
    private final ArrayList<String> mImageUrls;
    private final ArrayList<String> mVedioUrls;
    private final ArrayList<String> mTexts;
    private final ArrayList<String> mImpTrackers;
    private final ArrayList<String> mClickTrackers;

    public NativeAdResponse(String landingPageUrl, ArrayList<String> imageUrls, ArrayList<String> vedioUrls,
            ArrayList<String> texts, ArrayList<String> impTrackers, ArrayList<String> clickTrackers) {
        mLandingPageUrl = landingPageUrl;
        mImageUrls = imageUrls;
        mVedioUrls = vedioUrls;
        mTexts = texts;
        mImpTrackers = impTrackers;
        mClickTrackers = clickTrackers;
    }

    public String getLandingPageUrl() {
        return mLandingPageUrl;
    }

    public ArrayList<String> getImageUrls() {
        return mImageUrls;
    }

    public ArrayList<String> getVedioUrls() {
        return mVedioUrls;
    }

    public ArrayList<String> getTexts() {
        return mTexts;
    }

    public ArrayList<String> getImpTrackers() {
        return mImpTrackers;
    }

    public ArrayList<String> getClickTrackers() {
        return mClickTrackers;
    }
}
