package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;

import org.json.JSONObject;

/**
 * Reads only the top-level code and msg, ignoring any data object, since the presenter decides
 * pass or fail from code alone.
 */
public class PasswordResultParser extends JsonParser<PasswordResult> {

    @Nullable
    @Override
    public PasswordResult parse(@NonNull JSONObject object) {
        PasswordResult result = new PasswordResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        return result;
    }
}
