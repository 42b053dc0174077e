/*
 * Turns a card-list reply into CardListResult. Code and msg come from the top level; the display
 * and editable flags, the name and certificate values, and each card_list entry come from data.
 * Each card_list entry is parsed by BankCardInfo.parasCard. Without data, only code and msg are
 * set.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.pwd.models.CardListResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListResultParser extends JsonParser<CardListResult> {

    @Nullable
    @Override
    public CardListResult parse(@NonNull JSONObject object) {
        CardListResult result = new CardListResult();
        result.code = readString(object,"code");
        result.msg = readString(object,"msg");

        JSONObject data = readObj(object,"data");
        if(data!=null){
            result.card_num_display = readBoolean(data,"card_num_display");
            result.cert_num_editable = readBoolean(data,"cert_num_editable");
            result.real_name_display = readBoolean(data,"real_name_display");
            result.card_cvv2_display = readBoolean(data,"card_cvv2_display");
            result.card_validity_display = readBoolean(data,"card_validity_display");
            result.cert_num_display = readBoolean(data,"cert_num_display");
            result.real_name_editable = readBoolean(data,"real_name_editable");

            result.real_name = readString(data,"real_name");
            result.cert_num = readString(data,"cert_num");

            JSONArray array = readArr(data,"card_list");
            if(array!=null){
                // Any exception while reading entries is logged and ends the loop. cards keeps
                // what was added before the failure: for example, a failure at index 2 leaves
                // entries 0 and 1.
                try{
                    // An empty card_list keeps the model's starting empty list, because clear runs
                    // only when there is at least one entry to add.
                    if(array.length()!=0){
                        result.cards.clear();
                        for (int i = 0; i < array.length(); i++) {
                            BankCardInfo card = new BankCardInfo();
                            card.parasCard(array.getJSONObject(i));
                            result.cards.add(card);
                        }
                    }

                }catch (Exception e){
                    ErrorLogger.log(e);
                }
            }
        }
        return result;
    }
}
