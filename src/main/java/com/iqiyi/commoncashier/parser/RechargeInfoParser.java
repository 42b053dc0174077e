/*
 * Reads a QidouInfo in a fixed order. First the listed amounts are sorted, then the editable
 * user_defined amount is appended last, then the recharge limits and the QR code lifetime are read
 * in milliseconds. Without "data" it returns code, msg, an empty list and the 60000 ms default.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.commoncashier.model.QidouInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Qidou recharge amounts (as the cashier detail lists them: data.amount_list, data.user_defined,
 * data.recharge_limit), sorted by by_sort, and the QR code lifetime (data.qrCodeExpire, seconds,
 * default 60).
 */
public class RechargeInfoParser extends JsonParser<QidouInfo> {

    @Override
    public QidouInfo parse(@NonNull JSONObject root) {
        QidouInfo info = new QidouInfo();
        info.code = readString(root, "code");
        info.msg = readString(root, "msg");
        info.qidouList = new ArrayList<>();
        // Held in milliseconds; the answer gives seconds, which are scaled by 1000.
        info.qrCodeExpire = 60 * 1000;
        JSONObject data = readObj(root, "data");
        if (data == null) {
            return info;
        }
        JSONArray amounts = readArr(data, "amount_list");
        if (amounts != null) {
            for (int i = 0; i < amounts.length(); i++) {
                JSONObject item = readObj(amounts, i);
                if (item != null) {
                    info.qidouList.add(readItem(item, false));
                }
            }
        }
        // Sorted before user_defined is added, so the editable item stays at the end whatever its
        // by_sort. Collections.sort is stable, so items with equal sortKey values keep the
        // answer's order.
        Collections.sort(info.qidouList, new Comparator<QidouInfo.QidouItem>() {
            @Override
            public int compare(QidouInfo.QidouItem a, QidouInfo.QidouItem b) {
                return Integer.compare(a.sortKey(), b.sortKey());
            }
        });
        JSONObject userDefined = readObj(data, "user_defined");
        if (userDefined != null) {
            info.qidouList.add(readItem(userDefined, true));
        }
        JSONObject limit = readObj(data, "recharge_limit");
        if (limit != null) {
            // Missing limit keys read as 0 here; without recharge_limit both fields keep
            // QidouInfo's defaults.
            info.rechargeLimitMax = readInt(limit, "maxLimit", 0);
            info.rechargeLimitMin = readInt(limit, "minLimit", 0);
        }
        String expire = readString(data, "qrCodeExpire");
        if (!StringUtils.isEmpty(expire)) {
            // For example, "90" gives 90000; 60 is the fallback passed to toInt. An empty or
            // missing value keeps 60000.
            info.qrCodeExpire = StringUtils.toInt(expire, 60) * 1000;
        }
        return info;
    }

    private QidouInfo.QidouItem readItem(JSONObject obj, boolean canEdit) {
        QidouInfo.QidouItem item = new QidouInfo.QidouItem();
        item.amount = readString(obj, "amount", "");
        item.bySort = readInt(obj, "by_sort", 0);
        // Only the string "1" counts as checked, and a missing key reads as "0".
        item.checked = "1".equals(readString(obj, "checked", "0"));
        item.canEdit = canEdit;
        return item;
    }
}
