/*
 * Parses a goods-info response by handing the whole root JSON object to the GoodsInfoResult
 * constructor; no fields are read here.
 */
package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.payment.model.GoodsInfoResult;

import org.json.JSONObject;

public class PayInfoModelParser extends JsonParser<GoodsInfoResult> {

    @Nullable
    @Override
    public GoodsInfoResult parse(@NonNull JSONObject rootObj) {
        return new GoodsInfoResult(rootObj);
    }

}
