/*
 * Request parameters for a bank card risk check: SMS key, password, signature, order code and int
 * authType, plus the full PayOrderInfo and a card id. Every field starts null, or 0 for authType.
 */
package com.velreren.financesdk.forpay.bankcard.model.pay;

import com.iqiyi.finance.base.BaseModel;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;

    /**
     * 银行卡风控请求参数
     */
    public class RiskSmsRequest  extends BaseModel {

        /** 短信key */
        public String smsKey;
        public String password;
        /** 签名 */
        public String signChallenge;
        /** 订单编号 */
        public String orderCode;

        /** 风控校验类型 */
        public int authType;

        public PayOrderInfo bankCardPayModel;
        public String cardId;
    }
