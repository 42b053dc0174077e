/*
 * Plain data holder for a user's bank card signing details, built from public fields on top of
 * BaseModel. Most string fields start as empty strings, so readers get "" rather than null until a
 * value is set. The later reference fields telphoneNum, accessToken, subject, gift_msg and
 * noticeList start as null. The numeric and boolean fields take the Java defaults of 0 and false.
 */
package com.velreren.financesdk.forpay.bankcard.model;

import com.iqiyi.finance.base.BaseModel;

import java.util.ArrayList;

/** 用户银行卡签约信息 **/
public class BankCardDetail extends BaseModel{
    /**
     * Status code paired with msg below; both default to empty strings.
     */
    public String code = "";
    public String msg = "";
    /** 用户uid */
    public String uid = "";
    /** 用户身份证号 */
    public String id_card = "";
    /** 用户姓名 */
    public String user_name = "";
    /** 绑卡银行代码 */
    public String bank_code = "";
    /** 绑卡银行名称 */
    public String bank_name = "";
    /** 卡类型(信用卡/借记卡) */
    public String card_type = "";
    /** 是否签约 */
    public String is_contract = "0";
    /** 免密签约协议链接 */
    public String bank_protocol_url = "";
    /** 免密签约名字 */
    public String bank_protocol_name = "";
    /** 附加协议链接 */
    public String addition_protocol_url = "";
    /** 附加协议名称 */
    public String addition_protocol_name = "";
    /** 卡类型中文描述 */
    public String card_type_string = "";
    /** 卡号后四尾号 */
    public String card_num_last = "";
    /** 订单号 */
    public String order_code = "";
    
    /** 是否设置钱包密码 */
    public String is_wallet_pwd_set = "";
    /** 免密签约协议地址 */
    private String agreement_url = "";
    /** 获取用户银行签约信息返回的json */
    private String jsonData = "";
    /** 从哪个页面请求 */
    public String fromSwitchPage = "";
    /** 卡bin */
    public String bank_num = "";
    /** 费用*/
    public int fee;
    /** 是否展示身份证号校验*/
    public boolean isShowIdCardNum;
    /** 是否需要输入cvv码和有效期*/
    public boolean needCvv;
    /**
     * Expiry-date partner of needCvv; the two flags are set independently and both start false.
     */
    public boolean needExpireTime;
    /** 优惠弹框文案描述*/
    public ArrayList<String> noticeList;
    /** 是否显示优惠信息 */
    public boolean has_off;
    /** 金额减免值 */
    public int off_price;
    /** 是否显示优惠提示*/
    public boolean isShowPromotionNotice;
    /** 用户是否绑定了手机号 */
    public boolean hasBindTel;
    /** 用户手机号 */
    public String telphoneNum;
    /**
     * Starts as null, unlike the empty-string defaults above, so read it with a null check.
     */
    public String accessToken;
    /** 签约主题 */
    public String subject;
    /** 是否显示提额信息 */
    public boolean has_gift;
    /** 提额信息描述 */
    public String gift_msg;

}
