/*
 * Fills a BankCardOfferAndGiftModel in the same shape as the promotion-info reader, adding the
 * gift flag and gift message and storing display under isShowPromotionNotice. data supplies the
 * discount amount, discount and gift flags, the bound-mobile flag, user name, access token and the
 * docs notices. A missing data object leaves all of them unset, and only code and msg are read.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.BankCardOfferAndGiftModel;
import com.iqiyi.finance.base.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionParser extends JsonParser<BankCardOfferAndGiftModel> {
    @Nullable
    @Override
    public BankCardOfferAndGiftModel parse(@NonNull JSONObject json) {
        BankCardOfferAndGiftModel offerAndGiftModel = new BankCardOfferAndGiftModel();
        offerAndGiftModel.code = readString(json, "code");
        offerAndGiftModel.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        JSONArray docs;
        if (data != null) {
            offerAndGiftModel.off_price = readInt(data, "off_price");
            offerAndGiftModel.has_off = readBoolean(data, "has_off", false);
            offerAndGiftModel.has_gift = readBoolean(data, "has_gift", false);
            offerAndGiftModel.gift_msg = readString(data, "gift_msg");
            offerAndGiftModel.hasBindTel = readBoolean(data, "bindMobile", false);
            // Key and field names differ here: display maps to isShowPromotionNotice and
            // bindMobile maps to hasBindTel.
            offerAndGiftModel.isShowPromotionNotice = readBoolean(data, "display", false);
            offerAndGiftModel.userName = readString(data, "userName");
            offerAndGiftModel.accessToken = readString(data, "accessToken");
            docs = readArr(data, "docs");
            if (docs != null) {
                // A new list is created only when docs is present. With an empty docs array the
                // list is empty rather than unset.
                offerAndGiftModel.noticeList = new ArrayList<>();
                for (int i = 0; i < docs.length(); i++) {
                    offerAndGiftModel.noticeList.add(docs.optString(i));
                }
            }
        }
        return offerAndGiftModel;
    }
}
