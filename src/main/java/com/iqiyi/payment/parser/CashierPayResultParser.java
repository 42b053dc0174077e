/*
 * Reads a payment-check response into CashierPayResultInternal. Code and message come from the
 * root, then order and account fields from the nested data object when it exists. Flags are
 * derived from strings by case-insensitive comparison, and two of them default to true when their
 * key is missing.
 */
package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.payment.model.CashierPayResultInternal;

import org.json.JSONObject;

public class CashierPayResultParser extends JsonParser<CashierPayResultInternal> {

    @Nullable
    @Override
    public CashierPayResultInternal parse(@NonNull JSONObject rootObj) {
        CashierPayResultInternal cashierPayResult = new CashierPayResultInternal();
        cashierPayResult.setCode(readString(rootObj, "code"));
        cashierPayResult.setMessage(readString(rootObj, "message"));
        // A msg key, whenever it exists, replaces the value read from message.
        if (rootObj.has("msg")) {
            cashierPayResult.setMessage(readString(rootObj, "msg"));
        }
        JSONObject dataObj = readObj(rootObj, "data");
        // Without a data object, only code and message are set and every other field keeps the
        // model's defaults.
        if (dataObj != null) {
            // cashier_type "sign" in any letter case, e.g. "SIGN", sets isFreeDut; any other value
            // or a missing key clears it.
            if ("sign".equalsIgnoreCase(readString(dataObj, "cashier_type"))) {
                cashierPayResult.isFreeDut = true;
            } else {
                cashierPayResult.isFreeDut = false;
            }
            cashierPayResult.setUid(readString(dataObj, "uid"));
            cashierPayResult.setService_id(readString(dataObj, "service_id"));
            cashierPayResult.setSubject(readString(dataObj, "subject"));
            cashierPayResult.setPid(readString(dataObj, "pid"));
            cashierPayResult.setPay_time(readString(dataObj, "pay_time"));
            cashierPayResult.setOrder_code(readString(dataObj, "order_code"));
            cashierPayResult.setOrder_status(readString(dataObj, "order_status"));
            cashierPayResult.setFee(readString(dataObj, "fee"));
            cashierPayResult.setBonus(readString(dataObj, "bonus"));
            cashierPayResult.setUpdate_time(readString(dataObj, "update_time"));
            cashierPayResult.setExtra_common_param(readString(dataObj, "extra_common_param"));
            cashierPayResult.setPay_type(readString(dataObj, "pay_type"));
            cashierPayResult.setTrade_code(readString(dataObj, "trade_code"));
            cashierPayResult.setCreate_time(readString(dataObj, "create_time"));
            cashierPayResult.setReal_fee(readString(dataObj, "real_fee"));
            cashierPayResult.setPartner(readString(dataObj, "partner"));
            cashierPayResult.setPartner_order_no(readString(dataObj, "partner_order_no"));
            cashierPayResult.setMobile(readString(dataObj, "mobile"));
            // market_display goes through readBoolean, unlike the two flags below, which compare
            // strings.
            cashierPayResult.setShowResultPage(readBoolean(dataObj, "market_display"));
            // A missing is_pwd_set counts as true. When present, only the text "true" in any case
            // gives true, so "1" or "yes" give false.
            if (dataObj.has("is_pwd_set")) {
                if ("true".equalsIgnoreCase(readString(dataObj, "is_pwd_set"))) {
                    cashierPayResult.is_pwd_set = true;
                } else {
                    cashierPayResult.is_pwd_set = false;
                }
            } else {
                cashierPayResult.is_pwd_set = true;
            }
            // Same rule as is_pwd_set: a missing key means true, and a present key means true only
            // for the text "true".
            if (dataObj.has("is_fp_open")) {
                if ("true".equalsIgnoreCase(readString(dataObj, "is_fp_open"))) {
                    cashierPayResult.is_fp_open = true;
                } else {
                    cashierPayResult.is_fp_open = false;
                }
            } else {
                cashierPayResult.is_fp_open = true;
            }
        }
        return cashierPayResult;
    }

}
