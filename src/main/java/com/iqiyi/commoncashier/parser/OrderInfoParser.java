/*
 * Picks the model by data.cashier_type. Both models receive the whole root object, not just data,
 * and do their own reading.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.CashierDetail;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierTypeInfo;

import org.json.JSONObject;

/**
 * Cashier info: a "qidou" cashier (data.cashier_type) is read as CashierDetail, any other as
 * CashierInfo.
 */
public class OrderInfoParser extends JsonParser<CashierTypeInfo> {

    @Override
    public CashierTypeInfo parse(@NonNull JSONObject root) {
        CashierTypeInfo info = new CashierTypeInfo();
        JSONObject data = readObj(root, "data");
        // Missing data gives the type "" and so a CashierInfo; the match with "qidou" is exact and
        // case-sensitive.
        info.cashierType = data == null ? "" : readString(data, "cashier_type");
        if (data != null && "qidou".equals(info.cashierType)) {
            info.cashierInfoObject = new CashierDetail(root);
        } else {
            info.cashierInfoObject = new CashierInfo(root);
        }
        return info;
    }
}
