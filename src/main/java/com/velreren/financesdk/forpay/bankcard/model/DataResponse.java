/*
 * Generic response of code, message and a data string, all empty by default.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

public class DataResponse extends BaseModel {

    public String code = "";
    public String msg = "";
    public String data = "";

}
