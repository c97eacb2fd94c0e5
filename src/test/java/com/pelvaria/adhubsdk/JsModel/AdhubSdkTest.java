package com.pelvaria.adhubsdk.JsModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvaria.adhubsdk.AdHub;
import com.pelvaria.adhubsdk.AdView;
import com.pelvaria.adhubsdk.NativeAdResponse;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class AdhubSdkTest {

    private final List<JSONObject[]> answers = new ArrayList<>();
    private RelativeLayout page;
    private AdhubSdk module;

    /** The engine's part: a page, a RelativeLayout holding the UZWebView, in an activity; the module made on it. */
    static RelativeLayout page() {
        Activity activity = Robolectric.setupActivity(EntranceActivity.class);
        RelativeLayout page = new RelativeLayout(activity);
        page.addView(new UZWebView(activity));
        activity.setContentView(page);
        return page;
    }

    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** One script call; what comes back is kept as {ret, err}. */
    private UZModuleContext call(String params) throws JSONException {
        return new UZModuleContext(params, (ret, err, del) -> answers.add(new JSONObject[] {ret, err}));
    }

    private void init() throws JSONException {
        module.jsmethod_adhubInit(call("{\"appid\":\"app1\"}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws JSONException {
        page = page();
        module = new AdhubSdk((UZWebView) page.getChildAt(0));
        module.jsmethod_adhubInit(call("{}"));
        AdHub.putAd("full", new NativeAdResponse("http://land", list("http://img"), list("http://vid"),
                list("hello", "more"), list("http://imp1", "http://imp2"), list("http://click")));
        AdHub.putAd("bare", new NativeAdResponse("", list(), list(), list(), list(), list()));
    }

    @Test
    public void adhubInitLetsLoadsThrough() throws JSONException {
        module.jsmethod_showNativeAd(call("{\"spaceid\":\"full\"}"));
        idle();
        init();
        module.jsmethod_showNativeAd(call("{\"spaceid\":\"full\"}"));
        idle();
        assertEquals(4, answers.get(0)[1].getInt("errorCode"));
        assertEquals("http://land", answers.get(1)[0].getString("pageurl"));
    }

    @Test
    public void jumpLandingPageOpensTheUrl() throws JSONException {
        module.jsmethod_jumpLandingPage(call("{\"pageurl\":\"http://land/page\"}"));
        Intent intent = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://land/page", intent.getDataString());
    }

    @Test
    public void splashContainerCoversThePageUntilTheAdCloses() throws JSONException {
        init();
        module.jsmethod_showSplashAd(call("{\"spaceid\":\"full\"}"));
        FrameLayout container = (FrameLayout) page.getChildAt(1);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        idle();
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, page.getChildCount());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void showInsertAdSucceedsOnceTheAdIsShown() throws JSONException {
        init();
        module.jsmethod_showInsertAd(call("{\"spaceid\":\"full\"}"));
        assertTrue(answers.isEmpty());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success", answers.get(0)[0].getString("msg"));
    }

    @Test
    public void bannerShowsAtTheTopAndIsReplacedThenClosed() throws JSONException {
        init();
        module.jsmethod_showBannerAd(call("{\"spaceid\":\"full\",\"centerY\":30}"));
        idle();
        module.jsmethod_showBannerAd(call("{\"spaceid\":\"full\",\"centerY\":40}"));
        idle();
        assertEquals(2, page.getChildCount());
        AdView banner = (AdView) page.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(40, params.topMargin);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(1, banner.getChildCount());
        module.jsmethod_closeBannerAd(call("{}"));
        assertEquals(1, page.getChildCount());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void showRewardVideoAdShowsTheVideo() throws JSONException {
        init();
        module.jsmethod_showRewardVideoAd(call("{\"spaceid\":\"full\"}"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void failuresComeBackRemapped() throws JSONException {
        init();
        module.jsmethod_showSplashAd(call("{\"spaceid\":\"\"}"));
        module.jsmethod_showInsertAd(call("{\"spaceid\":\"none\"}"));
        module.jsmethod_showBannerAd(call("{\"spaceid\":\"none\"}"));
        module.jsmethod_showRewardVideoAd(call("{\"spaceid\":\"none\"}"));
        module.jsmethod_showNativeAd(call("{\"spaceid\":\"\"}"));
        idle();
        List<Integer> codes = new ArrayList<>();
        for (JSONObject[] answer : answers) {
            codes.add(answer[1].getInt("errorCode"));
        }
        codes.sort(null);
        assertEquals(Arrays.asList(1, 1, 1, 5, 5), codes);
    }

    @Test
    public void sendTrackerRequestsEachUrlOnce() throws Exception {
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String urls = "{\"urls\":[\"" + base + "/a\",\"" + base + "/b\"]}";
            module.jsmethod_sendTracker(call(urls));
            module.jsmethod_sendTracker(call(urls));
            module.jsmethod_sendTracker(call("{\"urls\":\"" + base + "/c\"}"));
            for (int i = 0; i < 100 && hits.size() < 3; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            assertEquals(Map.of("/a", 1, "/b", 1, "/c", 1), hits);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void showNativeAdSendsTheFirstOfEachListAndAllTrackers() throws JSONException {
        init();
        module.jsmethod_showNativeAd(call("{\"spaceid\":\"full\"}"));
        idle();
        JSONObject ret = answers.get(0)[0];
        assertEquals("http://img", ret.getString("imageurl"));
        assertEquals("http://vid", ret.getString("vediourl"));
        assertEquals("hello", ret.getString("text"));
        assertEquals("http://imp2", ret.getJSONArray("impurl").getString(1));
        assertEquals("http://click", ret.getJSONArray("clickurl").getString(0));
    }

    @Test
    public void showNativeAdLeavesOutWhatTheAdLacks() throws JSONException {
        init();
        module.jsmethod_showNativeAd(call("{\"spaceid\":\"bare\"}"));
        idle();
        JSONObject ret = answers.get(0)[0];
        for (String key : new String[] {"pageurl", "imageurl", "vediourl", "text"}) {
            assertFalse(key, ret.has(key));
        }
        assertEquals(0, ret.getJSONArray("impurl").length());
    }

    @Test
    public void androidToIOSCodeRemapsEachCase() {
        int[] ios = new int[8];
        for (int code = 0; code < 8; code++) {
            ios[code] = module.androidToIOSCode(code);
        }
        assertEquals("[4, 5, 2, 1, 0, 5, 6, 7]", Arrays.toString(ios));
    }
}
