/*
 * Receives WeChat SDK callbacks: inbound requests either pass a shown message's extra info to the
 * passport client or open the welcome route, and responses are dispatched by command type to
 * subscribe, auth, send-message and mini-program handlers. Results reach the rest of the app as
 * local broadcasts, router navigation or passport client calls. The WeChat API manager is set up
 * with the passport's app id before the base activity is created, and each callback handler ends
 * by calling finish.
 */
package com.velreren.video.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.DebugLog;
import com.iqiyi.qywechat.AbsWXEntryActivity;
import com.iqiyi.qywechat.WXApiManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public abstract class WXEntryActivityAbstract extends AbsWXEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the manager already holds the app id and debug flag
        // when AbsWXEntryActivity's onCreate executes.
        WXApiManager.getInstance().init(getApplicationContext(),
                PassportManager.getClient().getConfig().getWxAppId(),
                DebugLog.isDebug());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        PassportHelper.hideSoftkeyboard(this);
        // A null request still finishes the activity rather than leaving it on screen.
        if (baseReq == null) {
            LogUtils.log("WXEntryActivityAbstract: ", "onReq baseReq == null");
            finish();
            return;
        }

        LogUtils.log("WXEntryActivityAbstract: ", "onReq type is : " + baseReq.getType());
        // Any request type other than show-message opens the welcome route; a show-message request
        // whose object is not a ShowMessageFromWX.Req does nothing but finish.
        if (baseReq.getType() != ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(this, qyIntent);

        } else {
            if (baseReq instanceof ShowMessageFromWX.Req) {
                handleShowMessage((ShowMessageFromWX.Req) baseReq);
            }
        }
        finish();
    }

    /**
     * Only the messageExt field of the attached media message is read and passed to the passport
     * client, with this activity as context.
     */
    private void handleShowMessage(ShowMessageFromWX.Req showMessage) {
        WXMediaMessage msg = showMessage.message;
        String extInfo = msg.messageExt;
        PassportManager.getClient().handleWxMessage(this, extInfo);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        PassportHelper.hideSoftkeyboard(this);
        if (baseResp == null) {
            LogUtils.log("WXEntryActivityAbstract: ", "resp baseReq == null");
            finish();
            return;
        }

        LogUtils.log("WXEntryActivityAbstract: ", "onResp type is : " + baseResp.getType());
        // Each handled command finishes the activity inside its handler, so only the default
        // branch calls finish here.
        switch (baseResp.getType()) {
            // Subscribe responses are routed by LoginManager flags checked in order: the
            // subscribe-callback broadcast, then the react broadcast, and when neither flag is
            // set, the knowledge plugin route keyed by openId.
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
                if (LoginManager.getInstance().isWxSubscribeCallback()) {
                    sendSubscribeBroadcast(baseResp, "BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK");
                } else if (LoginManager.getInstance().isReactSubscribe()) {
                    sendSubscribeBroadcast(baseResp, "com.velreren.video.reactext");
                } else {
                    openKnowledgeRouter(baseResp.openId);
                }
                break;

            case ConstantsAPI.COMMAND_SENDAUTH:
                handleAuthResp(baseResp);
                break;

            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                handlePayResp(baseResp);
                break;

            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                handleLaunchMiniProgramResp(baseResp);

                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A SubscribeMessage.Resp yields an intent with the given action and all five subscribe
     * fields; any other response yields an intent carrying only openId and no action.
     */
    private void sendSubscribeBroadcast(BaseResp baseResp, String action) {
        LogUtils.log("WXEntryActivityAbstract: ", "sendSubscribeMsgToRN : " + baseResp.openId);
        Intent intent = new Intent();
        if (baseResp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            intent.setAction(action);
            intent.putExtra("openId", resp.openId);
            intent.putExtra("templateID", resp.templateID);
            intent.putExtra("scene", resp.scene);
            intent.putExtra("action", resp.action);
            intent.putExtra("reserved", resp.reserved);
        } else {
            intent.putExtra("openId", baseResp.openId);
        }
        LocalBroadcastManager.getInstance(CurrentUserHolder.getAppContext()).sendBroadcast(intent);
        finish();
    }

    /**
     * Builds a router JSON for the knowledge plugin with biz_id 14 and sub id 302 whose dynamic
     * params carry the open id; for openId abc123 that field is "open_id=abc123".
     */
    private void openKnowledgeRouter(String openId) {
        LogUtils.log("WXEntryActivityAbstract: ", "openId is : " + openId);

        JSONObject json = new JSONObject();
        try {
            json.put("biz_id", 14);
            json.put("biz_plugin", "com.iqiyi.knowledge");

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("biz_sub_id", 302);
            jsonObj.put("biz_params", "");
            jsonObj.put("biz_dynamic_params", "open_id=" + openId);
            jsonObj.put("biz_statistics", "");
            jsonObj.put("biz_extend_params", "");

            JsonUtils.put(json, "biz_params", jsonObj);

            // The router gets the whole object as a JSON string; a JSONException while building it
            // skips navigation, but the activity still finishes.
            ActivityRouter.getInstance().start(this, json.toString());
        } catch (JSONException e) {
            LogUtils.log("WXEntryActivityAbstract: ", e.getMessage());
        }
        finish();
    }

    /**
     * A null response is broadcast as an empty code; a non-null response that is not a
     * SendAuth.Resp broadcasts nothing, and both paths finish.
     */
    private void handleAuthResp(BaseResp baseResp) {
        if (baseResp == null) {
            Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
            intent.putExtra("code", "");
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(intent);
            finish();
            return;
        }

        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) baseResp;
            Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
            intent.putExtra("code", auth.code);
            // The numeric error code travels as text, so errCode 0 becomes "0".
            intent.putExtra("wx_error_code", String.valueOf(baseResp.errCode));
            intent.putExtra("wx_error_msg", baseResp.errStr);
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(intent);
        }
        finish();
    }

    private void handlePayResp(BaseResp baseResp) {
        if (baseResp != null) {
            PassportManager.getClient().handleWxResult(baseResp.errCode);
        }
        finish();
    }

    /**
     * Reads token, status and orderNumber from extMsg as JSON, with missing keys becoming empty
     * strings through optString; if parsing fails the broadcast still goes out, just without those
     * extras.
     */
    private void sendMiniProgramCallback(String extMsg) {
        Intent intent = new Intent("WX_MINI_PROGRAM_CALLBACK");
        try {
            JSONObject jsonObject = new JSONObject(extMsg);
            String token = jsonObject.optString("token");
            String status = jsonObject.optString("status");
            String orderNumber = jsonObject.optString("orderNumber");
            intent.putExtra("token", token);
            intent.putExtra("status", status);
            intent.putExtra("orderNumber", orderNumber);
        } catch (JSONException e) {
            LogUtils.log("WXEntryActivityAbstract: ", "not json data");
        }
        LocalBroadcastManager.getInstance(CurrentUserHolder.getAppContext()).sendBroadcast(intent);
    }

    private void handlePluginUrl(String extMsg) {
        // pluginParams is URL-decoded twice, so a value encoded twice comes back as plain JSON;
        // for example %257B becomes %7B and then {.
        String originData = Uri.parse(extMsg).getQueryParameter("pluginParams");
        if (originData == null) {
            return;
        }
        String decodeData = URLDecoder.decode(URLDecoder.decode(originData));
        try {
            JSONObject jsonObject = new JSONObject(decodeData);
            String bizId = jsonObject.optString("biz_id");
            String pluginName = jsonObject.optString("biz_plugin");
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            if (bizParams != null) {
                String bizSubId = bizParams.optString("biz_sub_id");
                String realBizParams = bizParams.optString("biz_params");
                // Only biz_id 101 with plugin qiyipay, sub id 13 and non-empty inner params counts
                // as a mini-program pay result; any other combination is ignored.
                if (("101".equals(bizId) && "qiyipay".equals(pluginName)) && "13".equals(bizSubId) && !TextUtils.isEmpty(realBizParams)) {
                    // The inner params are read as a query string by prefixing a fixed URI, so
                    // token=t&status=1 yields token t and status 1, while absent keys come back
                    // null.
                    Uri wxMiniUri = Uri.parse("iqiyi://pay/wxmini/?" + realBizParams);
                    String token = wxMiniUri.getQueryParameter("token");
                    String status = wxMiniUri.getQueryParameter("status");
                    String orderNumber = wxMiniUri.getQueryParameter("orderNumber");
                    Intent intent = new Intent("WX_MINI_PROGRAM_CALLBACK");
                    intent.putExtra("token", token);
                    intent.putExtra("status", status);
                    intent.putExtra("orderNumber", orderNumber);
                    LocalBroadcastManager.getInstance(CurrentUserHolder.getAppContext()).sendBroadcast(intent);
                }
            }
        } catch (JSONException e) {
            LogUtils.log("WXEntryActivityAbstract: ", "biz_param is incorrect");
        }
    }

    private void handleLaunchMiniProgramResp(BaseResp baseResp) {
        // Anything other than a WXLaunchMiniProgram.Resp is finished and logged without further
        // handling.
        if (!(baseResp instanceof WXLaunchMiniProgram.Resp)) {
            finish();
            LogUtils.log("WXEntryActivityAbstract: ", "resp is not instance of WXLaunchMiniProgram.Resp");
            return;
        }
        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
        String openId = resp.openId;
        String errStr = resp.errStr;
        String extMsg = resp.extMsg;
        LogUtils.log("WXEntryActivityAbstract: ", "openId:" + openId + " errStr:" + errStr + " extMsg:" + extMsg);
        Bundle bundle = new Bundle();
        bundle.putString("extMsg", resp.extMsg);
        bundle.putString("errCode", String.valueOf(resp.errCode));
        bundle.putString("errStr", resp.errStr);
        bundle.putString("transaction", resp.transaction);
        bundle.putString("openId", resp.openId);

        // When the passport client claims the response by returning true, the local extMsg
        // handling below is skipped.
        if (PassportManager.getClient().handleLaunchWxMiniAppResp(bundle)) {
            LogUtils.log("WXEntryActivityAbstract: ", "handleLaunchWxMiniAppResp return true");
            finish();
            return;
        }

        // A null or empty extMsg just finishes; otherwise a value starting with iqiyi: is handled
        // as a plugin URL and anything else as JSON.
        if (!TextUtils.isEmpty(extMsg)) {
            if (!extMsg.startsWith("iqiyi:")) {
                sendMiniProgramCallback(extMsg);
            } else {
                handlePluginUrl(extMsg);
            }
        }
        finish();
    }
}
