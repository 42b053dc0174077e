package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.PhoneTokenResult;

import org.json.JSONObject;

/**
 * Fills PhoneTokenResult from the top-level code and msg and from data.phone_token. An empty
 * phone_token can therefore mean either a missing data object or an empty value.
 */
public class PhoneTokenResultParser extends JsonParser<PhoneTokenResult> {

    @Nullable
    @Override
    public PhoneTokenResult parse(@NonNull JSONObject object) {
        PhoneTokenResult result = new PhoneTokenResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.phone_token = readString(data,"phone_token");
        }
        return result;
    }
}
