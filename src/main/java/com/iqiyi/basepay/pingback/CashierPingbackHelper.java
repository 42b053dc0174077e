package com.iqiyi.basepay.pingback;

public class CashierPingbackHelper {

    /** How long the cashier data took to load, and with which answer code. */
    public static void sendLoadResult(String cashierType, String partner, String code, String duration) {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", "cashier_load")
                .add("cashier_type", cashierType).add("partner", partner).add("code", code)
                .add("duration", duration).send();
    }
}
