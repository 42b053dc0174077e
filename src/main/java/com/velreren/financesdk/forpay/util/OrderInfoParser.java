/*
 * Turns the caller's JSON text into an order or wallet model, reading each field with defaults.
 * Text that is not a JSON object is logged and gives null.
 */
package com.velreren.financesdk.forpay.util;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.WalletInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON the caller of the small-change pay hands in; null when it is not JSON.
 */
public class OrderInfoParser {

    public static OrderInfoModel parseOrderInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            OrderInfoModel model = new OrderInfoModel();
            // Missing strings become "" and missing or non-numeric ints become 0, so a model is
            // returned even when fields are absent.
            model.setOrder_code(object.optString("order_code"));
            model.setCard_id(object.optString("card_id"));
            model.setMobile(object.optString("mobile"));
            model.setIs_wallet_pwd_set(object.optInt("is_wallet_pwd_set"));
            model.setIs_fp_open(object.optInt("is_fp_open"));
            return model;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static WalletInfoModel parseWalletInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WalletInfoModel model = new WalletInfoModel();
            // The same defaults apply: an absent flag reads as 0.
            model.setIs_pwd_set(object.optInt("is_pwd_set"));
            model.setIs_fp_open(object.optInt("is_fp_open"));
            return model;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
