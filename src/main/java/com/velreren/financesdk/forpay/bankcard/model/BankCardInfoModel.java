/*
 * Response holder for a user's bound cards. BankCardInfo fills three lists for all, debit and
 * credit cards, each created empty so iteration needs no null check. cardId and card_spread_info
 * start null.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;

/**
 *
 * 用户已绑定借记/信用卡的信息
 *
 */
public class BankCardInfoModel extends BaseModel {

    public String code = "";
    public String message = "";
    /**用户uid*/
    public String uid = "";
    public String cardId;
    public ArrayList<BankCardInfo> cards = new ArrayList<BankCardInfo>();
    public ArrayList<BankCardInfo> debitCards = new ArrayList<BankCardInfo>();
    public ArrayList<BankCardInfo> creditCards = new ArrayList<BankCardInfo>();
    /**信用卡跳转链接 */
    public String credit_link_url = "";
    /**卡的宣传信息**/
    public CardSpreadInfo card_spread_info;

}
