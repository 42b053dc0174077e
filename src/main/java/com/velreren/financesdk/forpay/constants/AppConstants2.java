package com.velreren.financesdk.forpay.constants;

/**
 * The host app that carries the wallet pages.
 */
public class AppConstants2 {
    public static final String PACKAGE_NAME = "com.cloud.game.app";
}
