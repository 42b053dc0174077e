/*
 * Bank lookup result in which every field is a string defaulting to empty: status code, message,
 * name, icon URL and bank code.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

public class BankInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    public String bankName = "";
    public String bankIconUrl = "";
    public String bankCode = "";

}
