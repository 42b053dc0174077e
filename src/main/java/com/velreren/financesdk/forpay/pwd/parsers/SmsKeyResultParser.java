package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.SmsKeyResult;

import org.json.JSONObject;

/**
 * Fills SmsKeyResult from the top-level code and msg and from data.sms_key. Without a data object,
 * sms_key stays at its empty default.
 */
public class SmsKeyResultParser extends JsonParser<SmsKeyResult> {

    @Nullable
    @Override
    public SmsKeyResult parse(@NonNull JSONObject object) {
        SmsKeyResult result = new SmsKeyResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.sms_key = readString(data,"sms_key");
        }
        return result;
    }
}
