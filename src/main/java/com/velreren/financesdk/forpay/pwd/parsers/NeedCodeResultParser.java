package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.NeedCodeResult;

import org.json.JSONObject;

/**
 * Fills NeedCodeResult from the top-level code and msg and from needcode inside data. When data is
 * absent, needcode keeps its empty default; the value is stored as a string, not turned into a
 * flag.
 */
public class NeedCodeResultParser extends JsonParser<NeedCodeResult> {

    @Nullable
    @Override
    public NeedCodeResult parse(@NonNull JSONObject object) {
        NeedCodeResult result = new NeedCodeResult();

        result.code = readString(object,"code");
        result.msg = readString(object,"msg");
        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.needcode = readString(data,"needcode");
        }
        return result;
    }
}
