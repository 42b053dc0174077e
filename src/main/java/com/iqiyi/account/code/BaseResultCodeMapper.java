package com.iqiyi.account.code;

/**
 * Page action to SMS request type, for the actions every verify page shares: 1 register and 4/5
 * the lite SMS code check, which the server types as the SMS login request (26).
 */
public class BaseResultCodeMapper {

    public static int mapBaseCode(int pageAction) {
        switch (pageAction) {
            case 1:
                return 1;
            case 4:
            case 5:
                return 26;
            default:
                return 0;
        }
    }
}
