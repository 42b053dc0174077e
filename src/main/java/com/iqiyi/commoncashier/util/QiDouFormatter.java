/*
 * Turns an integer amount string into a grouped decimal string by dividing it. For example,
 * format2("123456") computes 123456 / 100 = 1234.56 and returns "1,234.56", with separators taken
 * from the default locale.
 */
package com.iqiyi.commoncashier.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

public class QiDouFormatter {
    public static String format2(String qidou) {
        return formatWithDivisor(qidou, 100);
    }

    public static String formatWithDivisor(String qidou, double divisor) {
        if (StringUtils.isEmpty(qidou)) {
            // Null or empty input is returned unchanged. Input that is not an int, such as "12.5"
            // or a value beyond the int range, is logged and yields an empty string.
            return qidou;
        }

        String result = "";

        try {
            double value = divisor <= 0 ? 100 : divisor;
            int data = Integer.parseInt(qidou);
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(data / value));
            // Trailing zeros are dropped ("100" gives 1.0, shown as "1"), and at most six fraction
            // digits are kept.
            result = new DecimalFormat("#,##0.######").format(bigDecimal);
        } catch (NumberFormatException e) {
            PayLog.error("QiDouFormatter", e.getMessage());
        }
        return result;
    }
}
