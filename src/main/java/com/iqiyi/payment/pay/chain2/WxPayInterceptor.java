/*
 * Builds the request that WxInvokeAction sends through the WeChat open SDK, and reports failed
 * payments. The constructor flag chooses between a web view request for the order's signing URL
 * and a payment request filled from the order's prepay fields. onResponse lets the base class
 * handle the response first. It then sends an error report for any PayResp with a non-zero error
 * code.
 */
package com.iqiyi.payment.pay.chain2;

import android.text.TextUtils;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.core.config.DeviceInfo;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.WxInvokeAction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WxPayInterceptor extends WxInvokeAction {

    private boolean useWebview;

    public WxPayInterceptor(boolean iid) {
        useWebview = iid;
    }

    @Override
    protected BaseReq buildRequest(InterceptorChain chain) {
        PayChainContext context = (PayChainContext) chain;
        idCheckEnabled = true;
        if (useWebview) {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = context.order.wxsign_url;
            return req;
        } else {
            // Reads the order without a check, so the order query must already have stored it.
            OrderInfo order = context.order;
            PayReq req = new PayReq();
            req.appId = AppConfig.getAppId();
            req.partnerId = order.partnerId;
            req.prepayId = order.prepayId;
            req.nonceStr = order.nonceNum;
            req.timeStamp = order.timeStamp;
            req.packageValue = order.wpackage;
            req.sign = order.sign;
            // The order code is sent as extData.
            req.extData = order.order_code;
            return req;
        }

    }

    @Override
    public void onResponse(Object o) {
        super.onResponse(o);
        if (o instanceof PayResp) {
            PayResp resp = (PayResp) o;

            String code = String.valueOf(resp.errCode);
            String result = resp.errStr;
            if (resp.errCode != 0) {
                ErrorCodeInfo info = new ErrorCodeInfo(code, result);

                // payActivity comes from the base class and is cast to this chain's context type.
                PayChainContext chain = (PayChainContext) payActivity;
                if (chain.order != null) {
                    OrderInfo order = chain.order;
                    // Prefers orderCode and falls back to order_code when orderCode is empty.
                    String orderCode = !TextUtils.isEmpty(order.orderCode) ? order.orderCode : order.order_code;
                    info.setSource("qiyue");
                    info.setOrderCode(orderCode);
                    info.setDeviceId(DeviceInfo.getDeviceId());
                }
                ErrorCodeSender.sendErrorCode(info);
            }
        }
    }
}
