/*
 * Holder for the account reply that AccountInfoParser fills. Strings start empty and flags start
 * false, so a reply without data still has defaults.
 */
package com.velreren.financesdk.forpay.pwd.models;

import com.iqiyi.finance.base.BaseModel;

public class AccountInfo extends BaseModel {
    public String code = "";
    public String msg = "";
    public String phone = "";
    public String cardId = "";
    public String real_name = "";
    public String real_info = "";
    public boolean password_set = false;
    public int balance = 0;
    public boolean is_withdraw = false;
    public boolean is_debit_card = false;
    public String balanceDetailUrl;
}
