/*
 * Checks under Robolectric how WXEntryActivity routes what arrives from WeChat. Responses become
 * broadcasts to the app, and GETMESSAGE requests and mini program messages go to EntranceActivity.
 * A mini program message also reaches the static UzWx.miniToApp listener. fromWeChat builds each
 * intent the way WeChat's SDK channel sends it, show wraps a media object as a message, and open
 * creates the activity on an intent; the example class reuses all three. Results are read from the
 * application's recorded broadcasts, its started-activity queue and the heard list.
 */
package com.a250361718.iiw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each JSON object that a miniToApp listener set by these tests receives, in arrival order.
     */
    private final List<JSONObject> heard = new ArrayList<>();

    /** WeChat's part: its message channel sends a request or response to WXEntryActivity with token and checksum. */
    static Intent fromWeChat(Consumer<Bundle> message) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The message fills the bundle first, and the token is then put on top of its fields.
        message.accept(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The message names this app's WXEntryActivity explicitly, so send starts exactly that
        // activity on the test application.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://message";
        args.bundle = bundle;
        args.launchMode = 1; // started directly, not through a PendingIntent
        // The wrapper reports WeChat's package name, so the message goes out as if WeChat sent it,
        // while the start itself still lands on the test application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send only records a start; taking it off the queue returns the intent to open, and it
        // leaves the queue holding only what WXEntryActivity starts later.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A mini program's message to the app. */
    static ShowMessageFromWX.Req show(WXMediaMessage.IMediaObject media) {
        // The media type decides whether WXEntryActivity treats the request as an app message:
        // WXAppExtendObject is delivered, while WXTextObject delivers nothing.
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(media);
        return req;
    }

    static WXEntryActivity open(Intent intent) {
        // Only create runs, so whatever the activity does with its intent has to happen in
        // onCreate. Tests then check isFinishing on the returned activity.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /**
     * All three answers become broadcasts with one action and package, in the order they arrived.
     * Each carries extras named for its type: errCode, type and code for auth; extMsg for the
     * launch; and type, templateId and scene for the subscribe answer.
     */
    @Test
    public void responsesAreBroadcastToTheAppWithTheExtrasOfTheirType() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        // A nonzero code is used so that getIntExtra's default of 0 could not pass the check.
        auth.errCode = -2;
        WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
        launch.extMsg = "ext1";
        // WeChat sends a subscribe message's answer as a message whose messageExt says so.
        ShowMessageFromWX.Req subscribe = show(new WXAppExtendObject());
        subscribe.message.messageExt = "weixin://?wx_internal_resptype=subscribemessage&template_id=template1&scene=7";
        assertTrue(open(fromWeChat(auth::toBundle)).isFinishing());
        assertTrue(open(fromWeChat(launch::toBundle)).isFinishing());
        assertTrue(open(fromWeChat(subscribe::toBundle)).isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.a250361718.iiw.weixinshare", sent.get(0).getAction());
        assertEquals("com.a250361718.iiw", sent.get(0).getPackage());
        assertEquals(-2, sent.get(0).getIntExtra("errCode", 0));
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, sent.get(0).getIntExtra("type", 0));
        assertEquals("code1", sent.get(0).getStringExtra("code"));
        assertEquals("ext1", sent.get(1).getStringExtra("extMsg"));
        assertEquals(ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE, sent.get(2).getIntExtra("type", 0));
        assertEquals("template1", sent.get(2).getStringExtra("templateId"));
        // The scene arrives as the text 7 inside messageExt and has to be broadcast as an int.
        assertEquals(7, sent.get(2).getIntExtra("scene", 0));
    }

    /**
     * A GETMESSAGE request is handed on to EntranceActivity with exactly these two flags and the
     * same extra keys WeChat's intent had, and the entry activity then finishes.
     */
    @Test
    public void getMessageIsForwardedToEntranceActivity() {
        Intent intent = fromWeChat(new GetMessageFromWX.Req()::toBundle);
        WXEntryActivity activity = open(intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertEquals(intent.getExtras().keySet(), started.getExtras().keySet());
        assertTrue(activity.isFinishing());
    }

    /**
     * With a listener set, the message's extInfo reaches it as app_params, and EntranceActivity
     * gets the same JSON text as wx_arguments. With the listener cleared, only the start happens,
     * so heard keeps one entry while two starts are queued.
     */
    @Test
    public void miniProgramMessageReachesTheListenerIfAnyAndEntranceActivity() throws Exception {
        Consumer<Bundle> message = show(new WXAppExtendObject("{page:2}", (String) null))::toBundle;
        UzWx.miniToApp = new UZModuleContext("{}", (ret, err, del) -> heard.add(ret));
        assertTrue(open(fromWeChat(message)).isFinishing());
        // miniToApp is a static field, so clearing it here is what makes the second open run
        // without a listener.
        UzWx.miniToApp = null;
        open(fromWeChat(message));
        assertEquals(1, heard.size());
        assertEquals("{\"app_params\":\"{page:2}\"}", heard.get(0).toString());
        // Starts come off the queue in order: first the one from the open with a listener, then
        // the one from the open without.
        assertEquals(heard.get(0).toString(), shadowOf(app).getNextStartedActivity().getStringExtra("wx_arguments"));
        assertEquals(heard.get(0).toString(), shadowOf(app).getNextStartedActivity().getStringExtra("wx_arguments"));
    }

    /**
     * Neither an intent without WeChat's extras nor a WeChat message whose media is text may start
     * an activity, broadcast anything or reach the listener, even with the listener set.
     */
    @Test
    public void whatIsNotFromWeChatOrNotAnAppMessageDeliversNothing() throws Exception {
        UzWx.miniToApp = new UZModuleContext("{}", (ret, err, del) -> heard.add(ret));
        open(new Intent());
        open(fromWeChat(show(new WXTextObject("hi"))::toBundle));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(heard.isEmpty());
    }

    /**
     * An activity created on an empty intent has to handle the GETMESSAGE request given later
     * through newIntent. The transaction read back from the started intent shows which intent was
     * forwarded.
     */
    @Test
    public void aNewIntentIsTheOneHandled() {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req();
        req.transaction = "second";
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().newIntent(fromWeChat(req::toBundle));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("second", new GetMessageFromWX.Req(started.getExtras()).transaction);
    }
}
