/*
 * Wraps the map the Alipay SDK returns and copies out its status and memo, so callers get empty
 * strings rather than null when a key is absent.
 */
package com.iqiyi.payment.alipay;

import java.util.Map;

/**
 * What the Alipay SDK's payV2 answers: its status ("9000" paid, "6001" cancelled, ...) and memo.
 */
public class AliPayResult {
    private String resultStatus = "";
    private String memo = "";

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields at their empty defaults.
        if (rawResult == null) {
            return;
        }
        if (rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
        if (rawResult.get("memo") != null) {
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultMemo() {
        return memo;
    }
}
