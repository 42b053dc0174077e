/*
 * Discount and credit-limit gift details for card binding. Only code and msg default to empty
 * strings; the other references start null and off_price starts at 0.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;

/** 用户绑卡优惠及提额信息 **/
public class BankCardOfferAndGiftModel extends BaseModel{
    public String code = "";
    public String msg = "";
    /** 用户是否绑定了手机号 */
    public boolean hasBindTel;
    /** 用户姓名*/
    public String userName;
    /** 金额减免值:默认为0 */
    public int off_price;
    /** 是否显示优惠信息 */
    public boolean has_off;
    /** 是否显示提额信息 */
    public boolean has_gift;
    /** 提额信息描述 */
    public String gift_msg;
    /** 是否显示优惠提示*/
    public boolean isShowPromotionNotice;
    /** 优惠弹框文案描述*/
    public ArrayList<String> noticeList;
    public String accessToken;
}
