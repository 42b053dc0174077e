/*
 * Holds a prepay reply: order identifiers and status, signed payment parameters such as app id,
 * package, prepay id, nonce, timestamp and sign, raw content and a redirect URL, all defaulting to
 * empty strings.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.model.BaseOrderModel;

public class PrepayInfo extends BaseOrderModel {

    public String code = "";
    public String message = "";

    public String payCenterOrderCode = "";
    public String payType = "";
    public String createTime = "";
    public String status = "";
    public String partnerOrderNo = "";
    public String mobile = "";

    public String appId = "";
    public String mPackage = "";
    public String prepayId = "";
    public String partnerId = "";
    public String nonceStr = "";
    public String timestamp = "";
    public String sign = "";

    public String content = "";

    public String redirectUrl = "";

}
