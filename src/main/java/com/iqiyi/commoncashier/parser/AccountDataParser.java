/*
 * Turns one JSON answer into a PayRequest in a single pass. It reads the top-level code and
 * message first. Only when "data" is an object does it go on to the account strings, the limits,
 * the amount list with one editable entry appended, and the pay channels. Without "data" the
 * request carries only code and message, and products and qdPayTypes stay unset. Each amount's
 * index is its position in products, and the appended custom entry continues that count.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.commoncashier.model.AmountOption;
import com.iqiyi.commoncashier.model.PayRequest;
import com.iqiyi.payment.paytype.model.PayType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Phone-bill Qidou page data: account fields, amounts (data.amount_list, then the editable
 * data.user_defined), limits (data.recharge_limit) and pay channels (data.channel_list), keyed as
 * in the cashier detail.
 */
public class AccountDataParser extends JsonParser<PayRequest> {

    @Override
    public PayRequest parse(@NonNull JSONObject root) {
        PayRequest request = new PayRequest();
        request.code = readString(root, "code");
        request.message = readString(root, "message");
        // Either key may carry the text; when message is empty, msg is read in its place.
        if (request.message.isEmpty()) {
            request.message = readString(root, "msg");
        }
        JSONObject data = readObj(root, "data");
        if (data == null) {
            return request;
        }
        request.platform = readString(data, "platform");
        request.accessCode = readString(data, "accessCode");
        request.uid = readString(data, "uid");
        request.latestPayType = readString(data, "latestPayType");
        request.qd = readString(data, "qd");
        request.openId = readString(data, "openId");
        request.ot = readString(data, "ot");
        request.content = readString(data, "content");
        // Without recharge_limit both limits keep PayRequest's defaults; with it, a missing key
        // reads as -1.
        JSONObject limit = readObj(data, "recharge_limit");
        if (limit != null) {
            request.maxLimit = readInt(limit, "maxLimit", -1);
            request.minLimit = readInt(limit, "minLimit", -1);
        }
        request.products = new ArrayList<>();
        JSONArray amounts = readArr(data, "amount_list");
        if (amounts != null) {
            // Entries that are not objects are skipped without leaving a gap, because index comes
            // from the list size: objects at positions 0, 2 and 3 get indexes 0, 1 and 2.
            for (int i = 0; i < amounts.length(); i++) {
                JSONObject item = readObj(amounts, i);
                if (item != null) {
                    request.products.add(readAmount(item, request.products.size()));
                }
            }
        }
        JSONObject userDefined = readObj(data, "user_defined");
        // The editable entry is added even when user_defined is missing, as an empty AmountOption.
        // Either way it ends up last, e.g. index 3 after three listed amounts.
        AmountOption custom = userDefined != null ? readAmount(userDefined, request.products.size()) : new AmountOption();
        custom.canEdit = true;
        custom.index = request.products.size();
        request.products.add(custom);
        request.qdPayTypes = new ArrayList<>();
        JSONArray channels = readArr(data, "channel_list");
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject obj = readObj(channels, i);
                if (obj != null) {
                    // The "checked" key is stored as recommend, and by_sort defaults to 0.
                    // Channels keep the answer's order; nothing is sorted here.
                    PayType channel = new PayType();
                    channel.payType = readString(obj, "pay_type");
                    channel.name = readString(obj, "channel_name");
                    channel.recommend = readString(obj, "checked");
                    channel.sort = readInt(obj, "by_sort", 0);
                    channel.iconUrl = readString(obj, "icon_url");
                    request.qdPayTypes.add(channel);
                }
            }
        }
        return request;
    }

    /**
     * When the keys are missing, amount defaults to "-1" and checked to "0".
     */
    private AmountOption readAmount(JSONObject obj, int index) {
        AmountOption option = new AmountOption();
        option.amount = readString(obj, "amount", "-1");
        option.checked = readString(obj, "checked", "0");
        option.bySort = readInt(obj, "by_sort", 0);
        option.sale_promotion = readString(obj, "sale_promotion");
        option.index = index;
        return option;
    }
}
