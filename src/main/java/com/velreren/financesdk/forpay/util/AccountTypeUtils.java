package com.velreren.financesdk.forpay.util;

/**
 * Which password flow the pwd pages run: 1000 set a first password, 1001 change it (old
 * password known), 1002 reset a forgotten one.
 */
public class AccountTypeUtils {
    private static int accountType = 1000;

    public static int getAccountType() {
        return accountType;
    }

    public static void setType(int type) {
        accountType = type;
    }
}
