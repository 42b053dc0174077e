/*
 * A JsonModel over a sign status response, whose isSign reads the isSign key through getBoolean.
 */
package com.iqiyi.payment.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class SignStatusModel extends JsonModel {
    public SignStatusModel(@NonNull JSONObject jsonObject) {
        super(jsonObject);
    }

    public boolean isSign(){
        return getBoolean("isSign");
    }
}
