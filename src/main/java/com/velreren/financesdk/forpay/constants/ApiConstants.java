package com.velreren.financesdk.forpay.constants;

/**
 * Base URLs of the wallet servers. Each one is read from a system property when the class loads
 * (wallet.pay.base, wallet.security.base, wallet.phone.base), so a test or the start can point
 * them at this machine; they end with a slash.
 */
public class ApiConstants {
    public static String PAY_BASE_URL = System.getProperty("wallet.pay.base", "https://pay.example/");
    public static String SECURITY_BASE_URL = System.getProperty("wallet.security.base", "https://security.example/");
    public static String PHONE_BASE_URL = System.getProperty("wallet.phone.base", "https://passport.example/");
}
