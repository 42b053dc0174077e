/*
 * Maps an account JSON reply onto AccountInfo. Code and message come from the top level, and every
 * other field comes from the nested data object. If data is missing, the model's defaults stay in
 * place.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.pwd.models.AccountInfo;

import org.json.JSONObject;

public class AccountInfoParser extends JsonParser<AccountInfo> {

    @Nullable
    @Override
    public AccountInfo parse(@NonNull JSONObject object) {
        AccountInfo result = new AccountInfo();

        result.code = readString(object,"code");
        result.msg = readString(object,"message");
        // "message" is read first and "msg" is used only when that is empty, so a reply carrying
        // both shows "message".
        if(TextUtils.isEmpty(result.msg)){
            result.msg = readString(object,"msg");
        }

        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.phone = readString(data,"phone");
            result.cardId = readString(data,"cardId");
            result.real_name = readString(data,"real_name");
            result.real_info = readString(data,"real_info");
            // Booleans default to false when absent, matching the model's starting values.
            result.password_set = readBoolean(data,"password_set",false);
            result.balance = readInt(data,"balance");
            result.is_withdraw = readBoolean(data,"is_withdraw",false);
            result.is_debit_card = readBoolean(data,"is_debit_card",false);
            result.balanceDetailUrl = readString(data,"balanceDetailUrl");
        }
        return result;
    }
}
