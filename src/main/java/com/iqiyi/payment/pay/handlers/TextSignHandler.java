/*
 * Supplies the Baidu invoke action with the order text and a pay type flag. The order string is
 * payText when order2, its pay data and data type exist and the type is "text", otherwise null.
 * The pay type is "1" only when payTypeMeta reports a sign, and "0" when any of those pieces is
 * missing or the chain is not a PayContext.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.BaiduInvokeAction;

public class TextSignHandler extends BaiduInvokeAction {
    @Override
    protected String getOrderString(InterceptorChain interceptorChain) {
        if(!(interceptorChain instanceof PayContext)){
            return null;
        }
        PayContext payContext = (PayContext) interceptorChain;
        GoodsInfoResult order2 = payContext.order2;
        if (order2 != null
                && order2.payData != null
                && order2.dataType != null
                && "text".equals(order2.dataType.contentType)) {
            return order2.payData.payText;
        }
        return null;
    }

    @Override
    protected String getPayType(InterceptorChain interceptorChain) {
        if (!(interceptorChain instanceof PayContext)) {
            return "0";
        }
        PayContext payContext = (PayContext) interceptorChain;
        GoodsInfoResult order2 = payContext.order2;
        if (order2 == null
                || order2.payData == null
                || order2.dataType == null
                || order2.dataType.payTypeMeta == null) {
            return "0";
        }
        // A present payTypeMeta with isSign() false still gives "0".
        return order2.dataType.payTypeMeta.isSign() ? "1" : "0";
    }
}
