package com.iqiyi.passportsdk.multiaccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Other accounts bound to the same phone, as the server lists them after a login: a tip and the
 * accounts (uid, name, phone, area code, icon).
 */
public class MultiAccountInfo {
    public String tip;
    public List<UserLoginInfo> accounts = new ArrayList<>();

    public static class UserLoginInfo {
        public String uid;
        public String name;
        public String phone;
        public String areaCode;
        public String icon;
    }
}
