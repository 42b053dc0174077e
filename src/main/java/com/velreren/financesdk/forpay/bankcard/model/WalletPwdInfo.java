/*
 * Result of wallet password verification, carrying wallet_pwd_token and the order code.
 * is_contract defaults to "0" rather than empty, the same as in BankCardDetail.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 验证密码之后响应结果
 *
 */
public class WalletPwdInfo extends BaseModel {

    public String code = "";
    public String message = "";
    public String uid = "";
    public String wallet_pwd_token = "";
    public String order_code = "";
    /**从哪个页面切换到的钱包密码页，默认为""*/
    public String fromSwitchPage = "";
    /** 免密签约标识 */
    public String is_contract = "0";
    
}
