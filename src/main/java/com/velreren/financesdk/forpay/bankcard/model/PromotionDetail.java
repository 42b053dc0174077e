/*
 * Promotion response with phone-binding, display and discount flags. code and msg start empty;
 * userName, accessToken and noticeList start null; off_price starts at 0.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;

public class PromotionDetail extends BaseModel{
    public String code = "";
    public String msg = "";
    /** 用户是否绑定了手机号*/
    public boolean hasBindTel;
    public boolean display;
    public boolean has_off;
    /** 用户姓名*/
    public String userName;
    public String accessToken;
    /** 金额减免值 */
    public int off_price;
    /** 优惠弹框文案描述*/
    public ArrayList<String> noticeList;
}
