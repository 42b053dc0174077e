/*
 * Adds each object in data.markets to result.markets, parsed by MarketItem.parse, keeping the
 * answer's order; entries that are not objects are skipped.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.MarketItem;
import com.iqiyi.commoncashier.model.MarketListResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marketing entries of the result page: code, message, and the entries in "data.markets".
 */
public class NewMarketParser extends JsonParser<MarketListResult> {

    @Override
    public MarketListResult parse(@NonNull JSONObject root) {
        MarketListResult result = new MarketListResult();
        result.code = readString(root, "code");
        result.msg = readString(root, "msg");
        JSONObject data = readObj(root, "data");
        // A missing data object or markets array leaves the list as MarketListResult built it.
        JSONArray markets = data == null ? null : readArr(data, "markets");
        if (markets != null) {
            for (int i = 0; i < markets.length(); i++) {
                JSONObject item = readObj(markets, i);
                if (item != null) {
                    result.markets.add(new MarketItem().parse(item));
                }
            }
        }
        return result;
    }
}
