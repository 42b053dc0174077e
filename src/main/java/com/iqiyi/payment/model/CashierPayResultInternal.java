/*
 * Holds a cashier payment result as strings and flags, passes it between pages as a Parcelable,
 * and turns it into the public CashierPayResult returned to the cashier's caller. The Parcel
 * constructor and writeToParcel must keep the same field order, and CREATOR rebuilds instances
 * through that constructor. Besides its own fields, the parcel also carries the base model's data
 * string.
 */
package com.iqiyi.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.basepay.model.BaseOrderModel;

import org.velreren.android.video.pay.common.models.CashierPayResult;

/**
 * Result of a cashier payment as the pay server reports it, handed to the result pages.
 */
public class CashierPayResultInternal extends BaseOrderModel implements Parcelable {
    private String code;
    private String message;
    private String order_code;
    private String order_status;
    private String fee;
    private String real_fee;
    private String extra_common_param;
    private String mobile;
    private String uid;
    private String service_id;
    private String subject;
    private String pid;
    private String pay_time;
    private String update_time;
    private String pay_type;
    private String trade_code;
    private String create_time;
    private String partner;
    private String partner_order_no;
    private String bonus;

    /**
     * Public flags travel through the parcel as single bytes; only isShowResultPage is copied into
     * the CashierPayResult.
     */
    public boolean isShowResultPage;
    public boolean isFreeDut;
    public boolean is_pwd_set;
    public boolean is_fp_open;

    /**
     * Empty constructor for building a result field by field through the setters.
     */
    public CashierPayResultInternal() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: twenty strings, then the base model's data
     * string, then four flag bytes. Changing the order on one side shifts every later field.
     */
    protected CashierPayResultInternal(Parcel in) {
        code = in.readString();
        message = in.readString();
        order_code = in.readString();
        order_status = in.readString();
        fee = in.readString();
        real_fee = in.readString();
        extra_common_param = in.readString();
        mobile = in.readString();
        uid = in.readString();
        service_id = in.readString();
        subject = in.readString();
        pid = in.readString();
        pay_time = in.readString();
        update_time = in.readString();
        pay_type = in.readString();
        trade_code = in.readString();
        create_time = in.readString();
        partner = in.readString();
        partner_order_no = in.readString();
        bonus = in.readString();
        // The data string is held by BaseOrderModel, so it is restored through its setter rather
        // than a field of this class.
        setDataString(in.readString());
        // Any non-zero byte reads back as true; writeToParcel only writes 1 or 0.
        isShowResultPage = in.readByte() != 0;
        isFreeDut = in.readByte() != 0;
        is_pwd_set = in.readByte() != 0;
        is_fp_open = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(order_code);
        dest.writeString(order_status);
        dest.writeString(fee);
        dest.writeString(real_fee);
        dest.writeString(extra_common_param);
        dest.writeString(mobile);
        dest.writeString(uid);
        dest.writeString(service_id);
        dest.writeString(subject);
        dest.writeString(pid);
        dest.writeString(pay_time);
        dest.writeString(update_time);
        dest.writeString(pay_type);
        dest.writeString(trade_code);
        dest.writeString(create_time);
        dest.writeString(partner);
        dest.writeString(partner_order_no);
        dest.writeString(bonus);
        // Written after the twenty field strings and before the flags, which is where the Parcel
        // constructor reads it.
        dest.writeString(getDataString());
        dest.writeByte((byte) (isShowResultPage ? 1 : 0));
        dest.writeByte((byte) (isFreeDut ? 1 : 0));
        dest.writeByte((byte) (is_pwd_set ? 1 : 0));
        dest.writeByte((byte) (is_fp_open ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and bytes and no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    /**
     * Lets Parcel recreate single objects and arrays; createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<CashierPayResultInternal> CREATOR = new Creator<CashierPayResultInternal>() {
        @Override
        public CashierPayResultInternal createFromParcel(Parcel in) {
            return new CashierPayResultInternal(in);
        }

        @Override
        public CashierPayResultInternal[] newArray(int size) {
            return new CashierPayResultInternal[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setReal_fee(String real_fee) {
        this.real_fee = real_fee;
    }

    public void setExtra_common_param(String extra_common_param) {
        this.extra_common_param = extra_common_param;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setTrade_code(String trade_code) {
        this.trade_code = trade_code;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPartner_order_no(String partner_order_no) {
        this.partner_order_no = partner_order_no;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    /**
     * Sets the public flag directly; generatePayResult copies it over as the caller's
     * isShowResultPage.
     */
    public void setShowResultPage(boolean showResultPage) {
        isShowResultPage = showResultPage;
    }

    /**
     * The result as the cashier hands it back to its caller (PAY_RESULT_DATA).
     */
    public CashierPayResult generatePayResult() {
        // Copies the order fields one by one into a new object. bonus, the data string and the
        // three flags other than isShowResultPage are not carried over.
        CashierPayResult result = new CashierPayResult();
        result.code = code;
        result.message = message;
        result.order_code = order_code;
        result.order_status = order_status;
        result.fee = fee;
        result.real_fee = real_fee;
        result.extra_common_param = extra_common_param;
        result.isShowResultPage = isShowResultPage;
        result.mobile = mobile;
        result.uid = uid;
        result.service_id = service_id;
        result.subject = subject;
        result.pid = pid;
        result.pay_time = pay_time;
        result.update_time = update_time;
        result.pay_type = pay_type;
        result.trade_code = trade_code;
        result.create_time = create_time;
        result.partner = partner;
        result.partner_order_no = partner_order_no;
        return result;
    }
}
