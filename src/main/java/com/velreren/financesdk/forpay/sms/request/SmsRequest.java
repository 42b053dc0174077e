/*
 * Builds, without sending, a POST request to the pay SMS send endpoint under
 * UrlConstants.PAY_BASE_URL, carrying uid, template, mobile, code length and sign as parameters.
 * SmsSendParser parses the reply into an SmsSendModel. The base builder prepares the request
 * first, and the caller must send it.
 */
package com.velreren.financesdk.forpay.sms.request;

import com.velreren.financesdk.forpay.base.request.BaseRequestBuilder;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.sms.model.SmsSendModel;
import com.velreren.financesdk.forpay.sms.parser.SmsSendParser;
import com.velreren.network.http.NetRequest;

public class SmsRequest extends BaseRequestBuilder {

    /**
     * 发送短信验证码
     */
    public static NetRequest<SmsSendModel> sendSms(String uid, String smsTemplate, String mobile, String smsCodeLength, String sign) {
        return prepareBuilder(new NetRequest.Builder()).url(UrlConstants.PAY_BASE_URL + "pay-service-sms/service/sms/send?")
                .addParam("uid", uid).addParam("sms_template", smsTemplate).addParam("mobile", mobile)
                .addParam("sms_code_length", smsCodeLength).addParam("sign", sign)
                .parser(new SmsSendParser()).genericType(SmsSendModel.class).method(NetRequest.Method.POST)
                .build();
    }
}
