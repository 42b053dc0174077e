/*
 * Result of signing a bank agreement; every field is a string defaulting to empty. Here isContract
 * starts empty rather than "0" as in BankCardDetail.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

/**
 *
 * 银行协议签约后返回的数据模型
 *
 */
public class ContractStatusInfo extends BaseModel {

    public String code = "";
    public String msg = "";
    public String jsonData = "";
    /** 订单号 */
    public String orderCode = "";
    /** 卡id */
    public String cardId = "";
    /** 订单状态 */
    public String orderStatus = "";
    /** 是否设置过钱包密码 */
    public String hasPwd = "";
    /** 是否签约 */
    public String isContract = "";

}
