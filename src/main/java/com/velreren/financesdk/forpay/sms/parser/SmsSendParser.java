/*
 * Maps an SMS send reply onto SmsSendModel: code and msg come from the top level, and uid and
 * sms_key from the nested data object. When data is absent, those two keep the model's empty
 * defaults, and a model is returned in every case.
 */
package com.velreren.financesdk.forpay.sms.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.sms.model.SmsSendModel;

import org.json.JSONObject;

public class SmsSendParser extends JsonParser<SmsSendModel> {
    @Override
    @Nullable
    public SmsSendModel parse(@NonNull JSONObject object) {
        SmsSendModel model = new SmsSendModel();
        model.code = readString(object, "code");
        model.msg = readString(object, "msg");
        JSONObject data = readObj(object, "data");
        if (data != null) {
            model.uid = readString(data, "uid");
            model.sms_key = readString(data, "sms_key");
        }
        return model;
    }
}
