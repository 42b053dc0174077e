/*
 * Holds one bound card and fills it from JSON in two ways. parasCard reads a JSONObject through
 * the inherited readString and readBoolean helpers. parseExtraCard parses a raw string with the
 * strict org.json getters and different boolean key names. isSelected is local selection state
 * changed only through setSelected; neither parser touches it.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import android.text.TextUtils;

import com.iqiyi.finance.base.BaseModel;
import com.velreren.financesdk.forpay.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户某一张卡的信息
 *
 */
public class BankCardInfo extends BaseModel {

    /**卡银行代码*/
    public String bank_code = "";
    /**卡银行名称*/
    public String bank_name = "";
    /**卡id*/
    public String card_id = "";
    /**卡号后四尾号*/
    public String card_num_last = "";
    /**卡类型（借记卡/信用卡）*/
    public String card_type = "";
    /**支付类型*/
    public String pay_type = "";
    /** 银行图标地址 */
    public String bank_icon = "";
    /** 是否二次校验身份证 */
    public boolean secondCheckIdentity;
    /** 是否显示信用卡有效期 */
    public boolean cardValidityDisplay;
    /** 是否显示信用卡CVV2码 */
    public boolean cardCvv2Display;
    /** 是否选中当前银行卡:true为当前选中的卡 **/
    public boolean isSelected = false;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Does nothing on a null object. Any exception stops parsing at that key and is logged; fields
     * read before it keep their new values and the rest keep their previous ones.
     */
    public void parasCard(JSONObject json) {
        if (null != json) {
            try {
                bank_code = readString(json,"bank_code");
                bank_name = readString(json,"bank_name");
                // Prefers the key cardId and falls back to card_id only when the first read gives
                // null or an empty string.
                card_id = readString(json,"cardId");
                if(TextUtils.isEmpty(card_id)){
                    card_id = readString(json,"card_id");
                }
                card_num_last = readString(json,"card_num_last");
                card_type = readString(json,"card_type");
                pay_type = readString(json,"pay_type");
                bank_icon = readString(json,"bank_icon");
                // These snake-case boolean keys differ from the camel-case names parseExtraCard
                // expects for the same three flags.
                secondCheckIdentity = readBoolean(json, "second_checkIdentity");
                cardValidityDisplay = readBoolean(json, "card_validity_display");
                cardCvv2Display = readBoolean(json, "card_cvv2_display");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * getString and getBoolean throw on any absent key, so parsing stops at the first missing
     * field, earlier assignments remain, and the error is only printed. pay_type and bank_icon are
     * never read here.
     */
    public void parseExtraCard(String extracard) {
        try {
            JSONObject object = new JSONObject(extracard);
            card_id = object.getString("card_id");
            bank_name = object.getString("bank_name");
            bank_code = object.getString("bank_code");
            card_num_last = object.getString("card_num_last");
            card_type = object.getString("card_type");
            secondCheckIdentity = object.getBoolean("secondCheckIdentity");
            cardValidityDisplay = object.getBoolean("cardValidityDisplay");
            cardCvv2Display = object.getBoolean("cardCvv2Display");
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
