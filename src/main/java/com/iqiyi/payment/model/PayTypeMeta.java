/*
 * A JsonModel over pay type metadata. isSign reads the needSign key, unlike SignStatusModel, which
 * reads isSign.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PayTypeMeta extends JsonModel {
    public PayTypeMeta(@NonNull JSONObject jsonObject) {
        super(jsonObject);
    }

    public boolean isSign(){
        return getBoolean("needSign");
    }
}
