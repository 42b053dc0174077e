package com.velreren.financesdk.forpay.smallchange.model;

import java.io.Serializable;

/**
 * The order the small-change page pays: its code, the card of the wallet, the phone for the risk
 * SMS, and whether the user has a pay password and fingerprint pay (1 yes).
 */
public class OrderInfoModel implements Serializable {
    private String order_code = "";
    private String card_id = "";
    private String mobile = "";
    private int is_wallet_pwd_set;
    private int is_fp_open;

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIs_wallet_pwd_set(int is_wallet_pwd_set) {
        this.is_wallet_pwd_set = is_wallet_pwd_set;
    }

    public int getIs_fp_open() {
        return is_fp_open;
    }

    public void setIs_fp_open(int is_fp_open) {
        this.is_fp_open = is_fp_open;
    }
}
