/*
 * Parses an order JSON object into its order code, pay URL, pay text and an optional nested pay
 * object.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.model.BaseOrderModel;

import org.json.JSONObject;

public class PayOrder extends BaseOrderModel {
    public String orderCode;
    public String payUrl;
    public String payText;
    public PayObject payObject;

    public PayOrder(@NonNull JSONObject data){
        orderCode=readString(data,"orderCode");
        payUrl=readString(data,"payUrl");
        payText=readString(data,"payText");
        // payObject stays null when readObj returns null, so callers must check it before use.
        JSONObject payObjectJosn=readObj(data,"payObject");
        if(payObjectJosn!=null){
            payObject=new PayObject(payObjectJosn);
        }
    }
}
