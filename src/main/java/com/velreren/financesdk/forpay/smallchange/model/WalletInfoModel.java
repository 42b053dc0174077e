package com.velreren.financesdk.forpay.smallchange.model;

/**
 * The wallet's own flags (1 yes): pay password set, fingerprint pay open.
 */
public class WalletInfoModel {
    private int is_pwd_set;
    private int is_fp_open;

    public int getIs_pwd_set() {
        return is_pwd_set;
    }

    public void setIs_pwd_set(int is_pwd_set) {
        this.is_pwd_set = is_pwd_set;
    }

    public int getIs_fp_open() {
        return is_fp_open;
    }

    public void setIs_fp_open(int is_fp_open) {
        this.is_fp_open = is_fp_open;
    }
}
