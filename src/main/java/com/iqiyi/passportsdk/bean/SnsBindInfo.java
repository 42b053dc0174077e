package com.iqiyi.passportsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A third-party account (type 29 WeChat, 4 QQ) and whether it is bound to this account; the last
 * list read is kept in {@link #bindList} for the account page's rows.
 */
public class SnsBindInfo {
    public static List<SnsBindInfo> bindList = new ArrayList<>();
    /** Tokens of the last bind / unbind verification step. */
    public static String bindToken;
    public static String unbindToken;

    public int type;
    public boolean isBind;
    public String nickname;

    /** Marks the type's entry of the kept list bound or unbound. */
    public static void updateBindState(int type, boolean bound) {
        for (SnsBindInfo info : bindList) {
            if (info.type == type) {
                info.isBind = bound;
            }
        }
    }
}
