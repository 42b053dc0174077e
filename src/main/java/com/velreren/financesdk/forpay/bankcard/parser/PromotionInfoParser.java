/*
 * Reads a promotion response into a PromotionDetail. From data it takes the discount amount and
 * flag, whether a mobile is bound, whether to display notices, a user name and an access token,
 * and turns the docs array into a list of notice strings. The booleans fall back to false.
 */
package com.velreren.financesdk.forpay.bankcard.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.model.PromotionDetail;
import com.iqiyi.finance.base.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券的信息解析
 */
public class PromotionInfoParser extends JsonParser<PromotionDetail>{

    @Nullable
    @Override
    public PromotionDetail parse(@NonNull JSONObject json) {
        PromotionDetail detail = new PromotionDetail();
        detail.code = readString(json, "code");
        detail.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        JSONArray  docs;
        if (data != null) {
            detail.off_price = readInt(data, "off_price");
            detail.has_off = readBoolean(data, "has_off", false);
            detail.hasBindTel = readBoolean(data, "bindMobile", false);
            detail.display = readBoolean(data, "display", false);
            detail.userName = readString(data, "userName");
            detail.accessToken = readString(data,"accessToken");
            docs = readArr(data, "docs");
            if (docs != null) {
                // noticeList is created only when docs exists. It keeps the model's default when
                // docs is missing, but is an empty list when docs is present and empty. Each entry
                // is read with optString, so non-string entries become their text form.
                detail.noticeList = new ArrayList<>();
                for (int i = 0; i < docs.length(); i++) {
                    detail.noticeList.add(docs.optString(i));
                }
            }
        }
        return detail;
    }
}
