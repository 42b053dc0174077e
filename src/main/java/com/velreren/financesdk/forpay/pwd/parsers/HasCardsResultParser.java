package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.HasCardsResult;

import org.json.JSONObject;

/**
 * Reads code and msg from the top level, and hasCards and hasPwd from the nested data object.
 * Without data, both flags stay false, which sends the presenter down its no-card route when the
 * code is a pass.
 */
public class HasCardsResultParser extends JsonParser<HasCardsResult> {

    @Nullable
    @Override
    public HasCardsResult parse(@NonNull JSONObject object) {
        HasCardsResult result = new HasCardsResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.hasCards = readBoolean(data,"hasCards");
            result.hasPwd = readBoolean(data,"hasPwd");
        }
        return result;
    }
}
