/*
 * Turns a card-list response into a BankCardInfoModel. It reads the top-level code and message,
 * then takes uid, credit_link_url, an optional promotion block and the cards array from data. Each
 * card object is parsed by BankCardInfo.parasCard and added to cards and to exactly one of
 * creditCards or debitCards, chosen by its card_type text. The three lists belong to the freshly
 * created model and are cleared before filling, so they hold only this response's cards.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.model.CardSpreadInfo;
import com.iqiyi.finance.base.JsonParser;
import com.velreren.financesdk.forpay.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardListParser extends JsonParser<BankCardInfoModel> {

    @Nullable
    @Override
    public BankCardInfoModel parse(@NonNull JSONObject json) {
        BankCardInfoModel cardInfoModel  = new BankCardInfoModel();
        cardInfoModel.code = readString(json, "code");
        cardInfoModel.message = readString(json, "message");
        JSONObject data = readObj(json, "data");
        // Starts as an empty array, so when data is missing the length check below skips the loop.
        JSONArray cards_array = new JSONArray();
        if (data != null) {
            cardInfoModel.uid = readString(data, "uid");
            cardInfoModel.credit_link_url = readString(data, "credit_link_url");
            cards_array = readArr(data, "cards");
            cardInfoModel.cards.clear();
            JSONObject card_spread_info = readObj(data, "card_spread_info");
            if (card_spread_info != null) {
                CardSpreadInfo card_spread = new CardSpreadInfo();
                cardInfoModel.card_spread_info = card_spread;
                // The JSON keys and setter names do not line up: title feeds the spread type, and
                // bg_url feeds the spread id.
                card_spread.setSpreadType(readString(card_spread_info, "title"));
                card_spread.setSpreadUrl(readString(card_spread_info, "link_url"));
                card_spread.setSpreadImage(readString(card_spread_info, "icon_url"));
                card_spread.setSpreadText(readString(card_spread_info, "desc"));
                card_spread.setSpreadTip(readString(card_spread_info, "button_desc"));
                card_spread.setSpreadId(readString(card_spread_info, "bg_url"));
            }
        }

        // Any exception while reading a card is logged and ends the loop. Cards added before it
        // stay in the lists, and the model is still returned.
        try {
            if (cards_array != null && cards_array.length() != 0) {
                cardInfoModel.cards.clear();
                cardInfoModel.creditCards.clear();
                cardInfoModel.debitCards.clear();
                for (int m = 0; m < cards_array.length(); m++) {
                    BankCardInfo bankCardInfo = new BankCardInfo();
                    JSONObject card = cards_array.getJSONObject(m);
                    bankCardInfo.parasCard(card);
                    // A card whose card_type equals the literal 信用卡 goes to creditCards, and every
                    // other value counts as debit. For example, two cards typed 信用卡 and one typed
                    // otherwise give creditCards 2, debitCards 1 and cards 3.
                    if (bankCardInfo.card_type.equals("信用卡")) {
                        cardInfoModel.creditCards.add(bankCardInfo);
                    } else {
                        cardInfoModel.debitCards.add(bankCardInfo);
                    }
                    // cards keeps response order across both kinds, while each typed list keeps
                    // response order within its kind.
                    cardInfoModel.cards.add(bankCardInfo);
                }
            }
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return cardInfoModel;
    }
}
