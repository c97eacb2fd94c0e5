/*
 * Receives callbacks from the WX Open SDK and hands them on to the rest of the app. onCreate and
 * onNewIntent pass the launching intent to IWXAPI.handleIntent, which calls back onReq for
 * requests coming from WX and onResp for results of calls the app made. Requests are forwarded to
 * EntranceActivity, either with the original extras or with the mini program's extInfo wrapped as
 * JSON. Responses become a broadcast limited to this package. Each path that handles a request or
 * response ends in finish(), so the activity lives for a single callback.
 */
package com.a250361718.iiw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

/**
 * 微信方回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which relies on the lifecycle having run
     * onCreate first.
     */
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Tim", "=========onCreate============");
        String appId = Util.getAppId(this.getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, appId, false);
        // handleIntent parses the intent and calls onReq or onResp on this activity, which is the
        // handler passed in.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Tim", "=========onNewIntent============");
        // setIntent is needed because goToGetMsg reads getIntent(); without it the extras of the
        // first launch would be forwarded instead of the new ones.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    //小程序回调
    @Override
    public void onReq(BaseReq req) {
        Log.e("Tim", "=========onReq============");
        try {
            if (req != null) {
                // Get-message requests are forwarded unchanged; every other request type is
                // treated as a ShowMessageFromWX request whose media object is a
                // WXAppExtendObject.
                if (req.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                    goToGetMsg();
                } else {
                    Log.e("Tim", "=========req is not null ============");
                    // Any cast or null failure in this branch ends in the catch. In that case
                    // nothing is delivered and the activity closes.
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    if (showReq != null) {
                        Log.e("Tim", "=========showReq is not null ============");
                        WXMediaMessage wxMsg = showReq.message;
                        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                        String extInfo = obj.extInfo;
                        //接收参数
                        JSONObject result = new JSONObject();
                        // The extInfo string becomes {"app_params": extInfo}; if extInfo is null,
                        // org.json's put removes the key, so the JSON is empty.
                        result.put("app_params", extInfo);
                        // The module callback held in UzWx.miniToApp, when set, receives the same
                        // JSON that is then handed to EntranceActivity.
                        if (UzWx.miniToApp != null) {
                            UzWx.miniToApp.success(result, false);
                        }
                        startMyActivity(result);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * Relaunches EntranceActivity with every extra of the intent WX delivered. SINGLE_TOP makes an
     * instance already at the top receive onNewIntent instead of a second copy being created.
     */
    private void goToGetMsg() {
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * 启动 EntranceActivity 。
     *
     * @param result 接收 小程序的返回值
     */
    private void startMyActivity(JSONObject result) {
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The JSON travels as a string extra under wx_arguments; this method does not finish the
        // activity, so the caller calls finish() afterwards.
        intent.putExtra("wx_arguments", result.toString());
        startActivity(intent);

    }

    //响应回调，以广播形式转发结果
    @Override
    public void onResp(BaseResp resp) {
        Log.e("Tim", "=========onResp============");
        Intent intent = new Intent();
        // errCode, type and msg are set for every response; the branches below add fields only for
        // auth, mini program launch and subscribe-message responses, and other types go out with
        // just these three.
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            intent.putExtra("code", sendResp.code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            intent.putExtra("extMsg", extraData);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            intent.putExtra("templateId", subscribeMsgResp.templateID);
            intent.putExtra("action", subscribeMsgResp.action);
            intent.putExtra("openId", subscribeMsgResp.openId);
            intent.putExtra("reserved", subscribeMsgResp.reserved);
            intent.putExtra("scene", subscribeMsgResp.scene);
        }
        // For a package p the action is p.weixinshare, and setPackage limits delivery to receivers
        // inside this app, which must register for that exact action.
        intent.setAction(getPackageName() + ".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // This switch only logs; the broadcast already carries errCode, so receivers decide
        // between success, denial and cancel themselves.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        finish();
    }
}
