/*
 * Runs AdhubSdk's script methods in order on the page that AdhubSdkTest builds, printing each
 * callback's ret and err, the banner left on the page and the intent jumpLandingPage starts. The
 * test class is used here as a plain object, so its setUp is called by hand.
 */
package com.pelvaria.adhubsdk.JsModel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: the engine's part for AdhubSdk; prints what each script call gets back. */
@RunWith(RobolectricTestRunner.class)
public class AdhubSdkExample {

    private final AdhubSdkTest engine = new AdhubSdkTest();

    /**
     * Prints only the answers this call added, after idling the main looper so that answers
     * AdHub.load posted have arrived.
     */
    private void call(String name, String params) throws Exception {
        int before = engine.answers.size();
        engine.call(name, params);
        AdhubSdkTest.idle();
        System.out.println(name + " " + params);
        for (JSONObject[] answer : engine.answers.subList(before, engine.answers.size())) {
            System.out.println("  ret=" + answer[0] + " err=" + answer[1]);
        }
    }

    @Test
    public void run() throws Exception {
        // The page in its activity, the module on it, and the ad inventory: spaces "full" and "bare".
        engine.setUp();
        call("adhubInit", "{appid:'app1'}");
        call("showNativeAd", "{spaceid:'full'}");
        call("showBannerAd", "{spaceid:'full',centerY:30}");
        System.out.println("  banner on the page: " + engine.page.getChildAt(1));
        // No ad is put under 'empty', so the load fails and err shows its remapped code.
        call("showInsertAd", "{spaceid:'empty'}");
        call("jumpLandingPage", "{pageurl:'http://land/page'}");
        Intent started = shadowOf((Activity) engine.page.getContext()).getNextStartedActivity();
        System.out.println("  started: " + started.getAction() + " " + started.getDataString());
    }
}
