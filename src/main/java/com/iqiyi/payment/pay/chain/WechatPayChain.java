/*
 * Builds the WeChat request for the stored order: either an open-webview request pointing at the
 * order's wxsign_url, or a native PayReq built from the order's prepay fields. The constructor
 * fixes the mode for the instance. buildRequest also sets the base class's idCheckEnabled, and the
 * webview path passes the order to WxPayHelper. onResponse reports failed pay responses with the
 * order's partner, order number and platform.
 */
package com.iqiyi.payment.pay.chain;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.WxPayHelper;
import com.iqiyi.payment.pay.invoke.WxInvokeAction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WechatPayChain extends WxInvokeAction {
    private boolean webViewMode;

    public WechatPayChain(boolean webViewMode) {
        this.webViewMode = webViewMode;
    }

    @Override
    protected BaseReq buildRequest(InterceptorChain chain) {
        CashierPayContext cashierPayContext = (CashierPayContext) chain;
        // Reset to true on every build. Only the native path turns it off, when the order's appid
        // differs from the configured WeChat app id.
        idCheckEnabled = true;

        if (cashierPayContext != null && cashierPayContext.order != null) {
            if (webViewMode) {
                OpenWebview.Req req = new OpenWebview.Req();
                req.url = cashierPayContext.order.wxsign_url;
                WxPayHelper.setOrder(cashierPayContext.order);
                return req;
            } else {
                PayReq response = new PayReq();
                response.appId = cashierPayContext.order.appid;
                response.partnerId = cashierPayContext.order.partnerid;
                response.prepayId = cashierPayContext.order.prepayid;
                response.nonceStr = cashierPayContext.order.noncestr;
                response.timeStamp = cashierPayContext.order.timestamp;
                response.packageValue = cashierPayContext.order.mpackage;
                response.sign = cashierPayContext.order.sign;
                // extData carries the order number from resolveOrderNo, such as
                // pay_center_order_code when that is set.
                response.extData = cashierPayContext.resolveOrderNo(cashierPayContext.order);
                if (!cashierPayContext.order.appid.equals(AppConfig.getWxAppId())) {
                    idCheckEnabled = false;
                }
                return response;
            }

        } else {
            // Without a context or order, an empty request of the configured kind is returned.
            if (webViewMode) {
                return new OpenWebview.Req();
            } else {
                return new PayReq();
            }

        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        if (response instanceof PayResp) {
            PayResp resp = (PayResp) response;

            String code = String.valueOf(resp.errCode);
            String msg = resp.errStr;

            // Responses of other types, and PayResp with errCode 0, send no report.
            if (resp.errCode != 0) {
                ErrorCodeInfo codeInfo = new ErrorCodeInfo(code, msg);
                // payActivity is cast without a type check, so this expects the base class to hold
                // the cashier context.
                if (((CashierPayContext) this.payActivity).order != null) {
                    OrderSubmitResult result = ((CashierPayContext) this.payActivity).order;
                    codeInfo.setPartner(result.partner);
                    codeInfo.setOrderCode(((CashierPayContext) this.payActivity).resolveOrderNo(result));
                    codeInfo.setPlatform(result.platform);
                }
                
                ErrorCodeSender.sendErrorCode(codeInfo);
            }
        }
    }

}
