/*
 * Agreement check result. isSigned starts false, and every string field, including partner and
 * tip, starts empty.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * check协议返回参数
 *
 */
public class ProtocolInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    public String partner = "";
    public boolean isSigned = false;
    public String tip = "";

}
