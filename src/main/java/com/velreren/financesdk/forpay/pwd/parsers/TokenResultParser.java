package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.TokenResult;

import org.json.JSONObject;

/**
 * Fills TokenResult from the top-level code and msg and from data.token. Without a data object,
 * token stays at its empty default.
 */
public class TokenResultParser extends JsonParser<TokenResult> {

    @Nullable
    @Override
    public TokenResult parse(@NonNull JSONObject object) {
        TokenResult result = new TokenResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.token = readString(data,"token");
        }
        return result;
    }
}
