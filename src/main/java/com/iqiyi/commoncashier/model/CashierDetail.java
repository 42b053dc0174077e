/*
 * Builds a cashier view model from a JSON response in one pass in the constructor, reading code
 * and msg from the root and everything else from its data object. Amount options are parsed into
 * amount_list, which always ends with one editable option, taken from user_defined when present or
 * otherwise blank. A channel is kept only when its pay_type is in the quick-pay list and
 * PayChannelHelper does not mark it unavailable. Recharge limits and wallet info are set only when
 * their objects are present, so they can stay null.
 */
package com.iqiyi.commoncashier.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.commoncashier.util.PayChannelHelper;
import com.iqiyi.payment.paytype.PayTypeMatcher;
import com.iqiyi.payment.paytype.constants.PayTypeLists;
import com.iqiyi.payment.paytype.model.PayType;

public class CashierDetail implements Serializable {

    public String code;
    public String msg;
    public String cashier_type;
    public List<PayType> channel_list;
    public ArrayList<AmountOption> amount_list;

    public String rest_balance; // 账户可用余额
    public boolean market_display = false;
    public String banner = "";

    public List<String> product_description;
    public int show_mobile_recharge;
    public RechargeLimit rechargeLimit;
    public String walletInfo;
    public WalletInfo mWalletInfo;

    public static class WalletInfo implements Serializable {
        public String isFingerprintOpen = "";

        public WalletInfo() {

        }
    }

    /**
     * Parsing is eager, so every field is set once construction returns; the root must contain a
     * data object, since data fields are read from it without a null check.
     */
    public CashierDetail(JSONObject data) {
        parseResponse(data);
    }

    private void parseResponse(JSONObject root) {
        this.code = root.optString("code");
        this.msg = root.optString("msg");

        JSONObject dataObj = root.optJSONObject("data");

        this.cashier_type = dataObj.optString("cashier_type");
        this.rest_balance = dataObj.optString("rest_balance");
        this.banner = dataObj.optString("banner");
        String marketDisplay_str = dataObj.optString("market_display");
        // Only the string true, in any letter case, enables market_display; a missing key gives
        // false.
        if ("true".equalsIgnoreCase(marketDisplay_str)) {
            this.market_display = true;
        } else {
            this.market_display = false;
        }

        JSONArray amountArray = dataObj.optJSONArray("amount_list");
        this.amount_list = new ArrayList<>();
        if (amountArray != null && amountArray.length() > 0) {
            // index records the position i in the source array, and null entries are skipped
            // without adding an option.
            for (int i = 0, size = amountArray.length(); i < size; i++ ) {
                JSONObject obj = amountArray.optJSONObject(i);
                if (obj != null) {
                    AmountOption o = parseAmountItem(obj, i);
                    amount_list.add(o);
                }
            }
        }

        AmountOption o = null;
        JSONObject userDefined = dataObj.optJSONObject("user_defined");
        if (userDefined != null) {
            // The editable option always goes last, and its index is reset to the list size just
            // before it is appended, so after three fixed options it gets index 3.
            o = parseAmountItem(userDefined, amount_list.size());
        } else {
            o = new AmountOption();
        }
        o.canEdit = true;
        o.index = amount_list.size();
        amount_list.add(o);

        JSONArray channelArray = dataObj.optJSONArray("channel_list");
        this.channel_list = new ArrayList<>();
        if (channelArray != null && channelArray.length() > 0) {
            for (int i = 0, size = channelArray.length(); i < size; i++ ) {
                JSONObject obj = channelArray.optJSONObject(i);
                String payType = obj.optString("pay_type");
                // Pay types outside the quick-pay list are dropped before any PayType is built.
                if (!isPayTypeAllowed(payType, cashier_type)) {
                    continue;
                }
                PayType channel = new PayType();
                channel.name = obj.optString("channel_name");
                channel.payType = payType;
                channel.recommend = obj.optString("checked");
                channel.sort = obj.optInt("by_sort");
                channel.cardId = obj.optString("card_id");
                channel.iconUrl = obj.optString("icon_url");

                // -1 marks a channel without a balance field, distinct from a real balance of 0.
                if (obj.has("balance")) {
                    channel.balance = obj.optLong("balance");
                } else {
                    channel.balance = -1L;
                }

                channel.acctLimit = obj.optLong("acctLimit");

                // Availability is checked only after the PayType is filled, and unavailable
                // channels are discarded.
                if (!PayChannelHelper.isChannelUnavailable(channel.payType)) {
                    channel_list.add(channel);
                }
            }
        }

        JSONArray descArray = dataObj.optJSONArray("product_description");
        this.product_description = new ArrayList<>();
        if (descArray != null && descArray.length() > 0) {
            for (int i = 0, size = descArray.length(); i < size; i++ ) {
                String str = descArray.optString(i);
                product_description.add(str);
            }
        }

        this.show_mobile_recharge = dataObj.optInt("show_mobile_recharge");

        JSONObject limitJSON = dataObj.optJSONObject("recharge_limit");
        // rechargeLimit stays null when recharge_limit is absent; when present, a missing bound
        // reads as 0 rather than the -1 default of RechargeLimit.
        if (limitJSON != null) {
            this.rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = limitJSON.optInt("maxLimit");
            rechargeLimit.minLimit = limitJSON.optInt("minLimit");
        }

        JSONObject walletObject = dataObj.optJSONObject("wallet_info");
        // walletInfo keeps the raw JSON text while mWalletInfo holds the parsed fingerprint flag;
        // both stay null without wallet_info.
        walletInfo = walletObject != null ? walletObject.toString() : null;
        if (walletObject != null) {
            mWalletInfo = new WalletInfo();
            mWalletInfo.isFingerprintOpen = walletObject.optString("is_fp_open");
        }
    }

    private AmountOption parseAmountItem(@NonNull JSONObject obj, int index) {
        AmountOption o = new AmountOption();
        // Missing keys fall back to amount -1, checked 0 and by_sort 0.
        o.amount = obj.optString("amount", "-1");
        o.checked = obj.optString("checked", "0");
        o.bySort = obj.optInt("by_sort", 0);
        o.sale_promotion = obj.optString("sale_promotion");
        o.index = index;
        return o;
    }

    /**
     * 筛选收银台支持的支付方式
     */
    private static boolean isPayTypeAllowed(String payType, String cashierType) {
        // Membership in PayTypeLists.quickPayTypes, as judged by PayTypeMatcher, decides the
        // result.
        return PayTypeMatcher.contains(payType, PayTypeLists.quickPayTypes);
    }
}
