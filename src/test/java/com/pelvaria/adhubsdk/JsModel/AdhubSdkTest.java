/*
 * Checks AdhubSdk by calling its jsmethod_ methods through reflection, the way the engine does,
 * and collects what each callback receives in answers. setUp builds an activity whose content is a
 * RelativeLayout holding the UZWebView, makes the module on that web view, initializes it and
 * fills AdHub's inventory with the spaces full and bare. Ad loads answer through posts to the main
 * looper, so a test calls idle before reading answers or views that an answer adds. AdHub keeps
 * its app id and inventory in static fields, so setUp sets them again before every test.
 */
package com.pelvaria.adhubsdk.JsModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvaria.adhubsdk.AdHub;
import com.pelvaria.adhubsdk.NativeAdResponse;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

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

    /** What the script's callbacks got, each as {ret, err}. */
    final List<JSONObject[]> answers = new ArrayList<>();
    /**
     * Child 0 is the UZWebView. The module adds ad views after it, so a shown ad or splash
     * container is child 1.
     */
    RelativeLayout page;
    AdhubSdk module;

    /**
     * Returns a new mutable ArrayList, since NativeAdResponse takes ArrayList rather than List.
     */
    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The engine's part: the page, a RelativeLayout holding the UZWebView, in an activity; the module on it. */
    @Before
    public void setUp() throws Exception {
        // setup takes the activity through create, start and resume before the page is put in it.
        Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        page = new RelativeLayout(activity);
        page.addView(new UZWebView(activity));
        activity.setContentView(page);
        module = new AdhubSdk((UZWebView) page.getChildAt(0));
        call("adhubInit", "{appid:'app1'}");
        // full has entries in every list; bare has an empty landing URL and empty lists, for
        // checking which keys a native answer leaves out.
        AdHub.putAd("full", new NativeAdResponse("http://land", list("http://img"), list("http://vid"),
                list("hello", "more"), list("http://imp1", "http://imp2"), list("http://click")));
        AdHub.putAd("bare", new NativeAdResponse("", list(), list(), list(), list(), list()));
    }

    /** A script's call NAME(params, callback), as the engine makes it. */
    void call(String name, String params) throws Exception {
        // Each call gets its own context, whose callback records {ret, err}; del is dropped.
        UZModuleContext context = new UZModuleContext(params, (ret, err, del) -> answers.add(new JSONObject[] {ret, err}));
        // getMethod finds only public methods, so a script method has to be public and take
        // exactly one UZModuleContext; anything it throws arrives wrapped in
        // InvocationTargetException.
        AdhubSdk.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
    }

    static void idle() {
        // Runs what is due on the main looper now. Delayed posts, such as the splash close after
        // 5000 ms, wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * adhubInit sends no answer, so index 0 is the first load's. Without an appid that load
     * answers code 0, which comes back as 4; after a proper adhubInit the same load succeeds and
     * carries the landing URL.
     */
    @Test
    public void adhubInitLetsLoadsThrough() throws Exception {
        call("adhubInit", "{}");
        call("showNativeAd", "{spaceid:'full'}");
        idle();
        call("adhubInit", "{appid:'app1'}");
        call("showNativeAd", "{spaceid:'full'}");
        idle();
        assertEquals(4, answers.get(0)[1].getInt("errorCode"));
        assertEquals("http://land", answers.get(1)[0].getString("pageurl"));
    }

    @Test
    public void jumpLandingPageOpensTheUrl() throws Exception {
        call("jumpLandingPage", "{pageurl:'http://land/page'}");
        Intent intent = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://land/page", intent.getDataString());
    }

    /**
     * The container goes on the page at once, at full height, before the load answers. idle adds
     * the ad's view inside it, and five seconds later the ad closes and the container is removed.
     * None of this answers the script.
     */
    @Test
    public void splashContainerCoversThePageUntilTheAdCloses() throws Exception {
        call("showSplashAd", "{spaceid:'full'}");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.getChildAt(1).getLayoutParams();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.height);
        idle();
        assertEquals(1, ((ViewGroup) page.getChildAt(1)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, page.getChildCount());
        assertTrue(answers.isEmpty());
    }

    /**
     * The success answer comes only once the load's answer has run and the dialog is up, not when
     * the call returns.
     */
    @Test
    public void showInsertAdSucceedsOnceTheAdIsShown() throws Exception {
        call("showInsertAd", "{spaceid:'full'}");
        assertTrue(answers.isEmpty());
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success", answers.get(0)[0].getString("msg"));
    }

    /**
     * A second banner replaces the first instead of stacking. centerY goes into topMargin as given
     * (40 here), with the banner at the top and centered horizontally. closeBannerAd removes it at
     * once, without idling.
     */
    @Test
    public void bannerShowsAtTheTopAndIsReplacedThenClosed() throws Exception {
        call("showBannerAd", "{spaceid:'full',centerY:30}");
        idle();
        call("showBannerAd", "{spaceid:'full',centerY:40}");
        idle();
        assertEquals(2, page.getChildCount());
        ViewGroup banner = (ViewGroup) page.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(40, params.topMargin);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(1, banner.getChildCount());
        call("closeBannerAd", "{}");
        assertEquals(1, page.getChildCount());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void showRewardVideoAdShowsTheVideo() throws Exception {
        call("showRewardVideoAd", "{spaceid:'full'}");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answers.isEmpty());
    }

    /**
     * Traced through AdHub.load and androidToIOSCode: an empty space id gives 1, remapped to 5
     * (splash and native), and an unknown space id gives 3, remapped to 1 (insert, banner and
     * reward video). Sorting makes the check independent of the order answers arrive in.
     */
    @Test
    public void failuresComeBackRemapped() throws Exception {
        call("showSplashAd", "{spaceid:''}");
        call("showInsertAd", "{spaceid:'none'}");
        call("showBannerAd", "{spaceid:'none'}");
        call("showRewardVideoAd", "{spaceid:'none'}");
        call("showNativeAd", "{spaceid:''}");
        idle();
        assertEquals("[1, 1, 1, 5, 5]", answers.stream().map(a -> a[1].optInt("errorCode")).sorted().collect(toList()).toString());
    }

    /**
     * Repeated URLs, within one array or across calls, must be requested only once; urls may also
     * be a single string.
     */
    @Test
    public void sendTrackerRequestsEachUrlOnce() throws Exception {
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            // 204 with length -1 answers without a body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            call("sendTracker", "{urls:['" + base + "/a','" + base + "/b']}");
            call("sendTracker", "{urls:['" + base + "/a','" + base + "/b']}");
            call("sendTracker", "{urls:'" + base + "/c'}");
            // Requests go out on their own threads, hence the concurrent map. The test polls for
            // up to about 5 s (100 times 50 ms) until three paths arrive, then waits 200 ms more
            // so a duplicate would still be counted.
            for (int i = 0; i < 100 && hits.size() < 3; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            assertEquals(Map.of("/a", 1, "/b", 1, "/c", 1), hits);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The answer keeps only the first image, video and text but every impression and click
     * tracker. As bare shows, keys are left out for an empty landing URL or empty lists.
     */
    @Test
    public void showNativeAdSendsTheFirstOfEachListAndAllTrackers() throws Exception {
        call("showNativeAd", "{spaceid:'full'}");
        call("showNativeAd", "{spaceid:'bare'}");
        idle();
        JSONObject full = answers.get(0)[0];
        assertEquals("http://img", full.getString("imageurl"));
        assertEquals("http://vid", full.getString("vediourl"));
        assertEquals("hello", full.getString("text"));
        assertEquals("http://imp2", full.getJSONArray("impurl").getString(1));
        assertEquals("http://click", full.getJSONArray("clickurl").getString(0));
        JSONObject bare = answers.get(1)[0];
        for (String key : new String[] {"pageurl", "imageurl", "vediourl", "text"}) {
            assertFalse(key, bare.has(key));
        }
    }

    /**
     * Android codes 0 to 7 map to 4, 5, 2, 1, 0, 5, 6, 7: 0 and 4 swap, 1 and 5 both give 5, 3
     * becomes 1, and 2, 6 and 7 stay as they are.
     */
    @Test
    public void androidToIOSCodeRemapsEachCase() {
        int[] ios = new int[8];
        for (int code = 0; code < 8; code++) {
            ios[code] = module.androidToIOSCode(code);
        }
        assertEquals("[4, 5, 2, 1, 0, 5, 6, 7]", Arrays.toString(ios));
    }
}
