/*
 * Drives WXEntryActivity under Robolectric with one message of each kind WeChat sends, and prints
 * what the activity does with each instead of asserting it. Every step goes through send, which
 * builds the intent with fromWeChat, creates the activity on it, then prints and drains the
 * broadcasts and activity starts the application recorded. The static UzWx.miniToApp listener is
 * set once, before the first step, and prints whatever reaches it.
 */
package com.a250361718.iiw.wxapi;

import static com.a250361718.iiw.wxapi.WXEntryActivityTest.fromWeChat;
import static com.a250361718.iiw.wxapi.WXEntryActivityTest.open;
import static com.a250361718.iiw.wxapi.WXEntryActivityTest.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Example: WeChat's part for WXEntryActivity; prints what the app gets from each intent. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityExample {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Prints one step. fromWeChat has already taken WeChat's own start off the queue, so only the
     * starts made by WXEntryActivity show here.
     */
    private void send(String what, Consumer<Bundle> message) {
        System.out.println(what);
        open(fromWeChat(message));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("  broadcast " + sent.getAction() + " to " + sent.getPackage() + ": " + sent.getExtras());
        }
        // Broadcasts stay recorded on the application, so without this the next step would print
        // this step's broadcasts again.
        shadowOf(app).clearBroadcastIntents();
        // Taking each start off the queue leaves it empty for the next step; the loop ends when
        // getNextStartedActivity gives null.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + started.getComponent().getClassName() + ": " + started.getExtras());
        }
    }

    @Test
    public void run() throws Exception {
        UzWx.miniToApp = new UZModuleContext("{}", (ret, err, del) -> System.out.println("  miniToApp heard: " + ret));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        send("auth response", auth::toBundle);
        WXLaunchMiniProgram.Resp launch = new WXLaunchMiniProgram.Resp();
        launch.extMsg = "{\"from\":\"mini\"}";
        send("mini program launch response", launch::toBundle);
        ShowMessageFromWX.Req subscribe = show(new WXAppExtendObject());
        // This messageExt marks the app message as WeChat's answer to a subscribe message, with
        // template, scene and user fields for the app to pass on.
        subscribe.message.messageExt = "weixin://?wx_internal_resptype=subscribemessage&ret=0"
                + "&template_id=template1&scene=7&action=confirm&openid=open1&reserved=r1";
        send("subscribe message response", subscribe::toBundle);
        send("GETMESSAGE request", new GetMessageFromWX.Req()::toBundle);
        send("mini program message", show(new WXAppExtendObject("{\"page\":\"home\"}", (String) null))::toBundle);
    }
}
