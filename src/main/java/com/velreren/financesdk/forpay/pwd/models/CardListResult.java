/*
 * Holds a card-list reply filled by CardListResultParser: the cards, display and editable flags,
 * and prefilled name and certificate values. cards starts as an empty list, so it can be iterated
 * even when no card_list came back.
 */
package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.bankcard.model.BankCardInfo;
import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;

public class CardListResult extends BaseModel {
    public String code = "";
    public String msg = "";
    public ArrayList<BankCardInfo> cards = new ArrayList<>();
    public boolean card_num_display;
    public boolean cert_num_editable;
    public boolean real_name_display;
    public boolean card_cvv2_display;
    public boolean card_validity_display;
    public boolean cert_num_display;
    public boolean real_name_editable;
    public String real_name;
    public String cert_num;
    public String cardId;
}
