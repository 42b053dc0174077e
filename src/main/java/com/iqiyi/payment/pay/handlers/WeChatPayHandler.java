/*
 * Builds the WeChat request for the fetched order and reports failed payments. buildRequest
 * chooses by content type: "object" becomes a PayReq filled from the pay object's fields, "url" an
 * OpenWebview request for payUrl, and other types give null. onResponse lets the base class handle
 * the response first, then sends any PayResp with a nonzero errCode to the error reporter.
 * shouldFinishOnFail is overridden to return false.
 */
package com.iqiyi.payment.pay.handlers;

import android.text.TextUtils;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.WxInvokeAction;
import com.iqiyi.payment.model.PayObject;
import com.iqiyi.payment.model.PayOrder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WeChatPayHandler extends WxInvokeAction {
    @Override
    protected BaseReq buildRequest(InterceptorChain interceptorChain) {
        idCheckEnabled = true;
        // The cast is unchecked, and order2 and its dataType must be non-null before the content
        // type is read.
        PayContext payContext = (PayContext) interceptorChain;
        GoodsInfoResult order2 = payContext.order2;
        if("object".equals(order2.dataType.contentType)){
            return buildPayReq(interceptorChain, order2.payData);
        }else if ("url".equals(order2.dataType.contentType)){
            return buildWebviewReq(interceptorChain, order2.payData);
        }else if ("text".equals(order2.dataType.contentType)){
            return buildTextReq(interceptorChain, order2.payData);
        }
        return null;
    }

    private BaseReq buildPayReq(InterceptorChain chain, PayOrder payOrder){
        PayReq req = new PayReq();
        PayObject payObject = payOrder.payObject;
        String appid = payObject.getString("appid");
        // An empty or missing appid in the pay object falls back to the configured WeChat app id.
        req.appId = TextUtils.isEmpty(appid) ? AppConfig.getWxAppId() : appid;
        req.partnerId = payObject.getString("partnerid");
        req.prepayId = payObject.getString("prepayid");
        req.nonceStr = payObject.getString("noncestr");
        req.timeStamp = payObject.getString("timestamp");
        req.packageValue = payObject.getString("package");
        req.sign = payObject.getString("sign");
        // extData carries the order code along with the request.
        req.extData = payOrder.orderCode;
        return req;
    }

    private BaseReq buildWebviewReq(InterceptorChain chain, PayOrder payOrder){
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = payOrder.payUrl;
        return req;
    }

    @Override
    public void onResponse(Object o) {
        super.onResponse(o);
        if (o instanceof PayResp) {
            PayResp response = (PayResp) o;
            String errorCode = String.valueOf(response.errCode);
            String errorMsg = response.errStr;
            // errCode 0 is the only code not reported; e.g. -2 is sent as "-2" with errStr as its
            // message.
            if (response.errCode != 0) {
                ErrorCodeInfo errorCodeInfo = new ErrorCodeInfo(errorCode, errorMsg);
                errorCodeInfo.setSource("qiyue");
                errorCodeInfo.setDeviceInfo(DeviceInfo.getInfo());
                // The inherited payActivity field is cast to PayContext here, so it must hold that
                // context when a response arrives.
                if (((PayContext) payActivity).order2 != null && ((PayContext) payActivity).order2.payData != null) {
                    errorCodeInfo.setOrderCode(((PayContext) payActivity).order2.payData.orderCode);
                }
                ErrorCodeSender.sendErrorCode(errorCodeInfo);
            }
        }
    }

    private BaseReq buildTextReq(InterceptorChain chain, PayOrder payOrder){
        return null;
    }

    @Override
    protected boolean shouldFinishOnFail() {
        return false;
    }
}
