/*
 * Parses one pay type entry into its code, its content type and optional metadata.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.model.BaseJsonModel;

import org.json.JSONObject;

public class PayTypeInfo extends BaseJsonModel {
    /**
     * These three constants name the contentType values url, text and object.
     */
    public static final String CONTENT_TYPE_URL="url";
    public static final String CONTENT_TYPE_TEXT="text";
    public static final String CONTENT_TYPE_OBJ="object";

    public String payCode;
    public String contentType;
    public PayTypeMeta payTypeMeta;

    public PayTypeInfo(@NonNull JSONObject data){
        payCode=readString(data,"payCode");
        contentType=readString(data,"contentType");
        JSONObject payTypeMetaJson=readObj(data,"payTypeMeta");
        // payTypeMeta stays null when readObj returns null for the payTypeMeta key.
        if(payTypeMetaJson!=null){
            payTypeMeta=new PayTypeMeta(payTypeMetaJson);
        }
    }
}
