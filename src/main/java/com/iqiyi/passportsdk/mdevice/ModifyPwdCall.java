package com.iqiyi.passportsdk.mdevice;

/**
 * Why the password page is opened (its page action): 0 set, 1 reset, 4 from the account page,
 * 5 forced change after login, 6 from the security page.
 */
public class ModifyPwdCall {
    public final int from;

    private ModifyPwdCall(int from) {
        this.from = from;
    }

    public static ModifyPwdCall create(int from) {
        return new ModifyPwdCall(from);
    }
}
