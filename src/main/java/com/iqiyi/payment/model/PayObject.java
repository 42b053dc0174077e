/*
 * A JsonModel with no added members, used as the type of PayOrder's payObject.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PayObject extends JsonModel{
    public PayObject(@NonNull JSONObject jsonObject) {
        super(jsonObject);
    }
}
