/*
 * Like DataResponse, except that data starts null instead of empty.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

public class SimpleResponse extends BaseModel {

    public String code = "";
    public String msg = "";
    public String data;

}
