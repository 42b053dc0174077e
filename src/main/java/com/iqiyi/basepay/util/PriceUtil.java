package com.iqiyi.basepay.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Prices come in fen (1/100 yuan).
 */
public class PriceUtil {

    /** Fen as yuan without trailing zeros: 1990 -> "19.9", 2000 -> "20". */
    public static String formatPrice(long fen) {
        // Dividing by 100 always ends exactly, so no rounding mode is needed. Negatives keep their
        // sign: -150 gives "-1.5".
        return BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString();
    }

    public static String format(long fen) {
        return formatPrice(fen);
    }

    public static String format(String fen) {
        // Null or unparsable text counts as 0 fen and gives "0".
        return formatPrice(NumberUtils.parseLong(fen, 0L));
    }

    /** amount / divisor without trailing zeros. */
    public static String formatAmount(String amount, double divisor) {
        try {
            // For "1990" and 100 the result is "19.9". Null or unparsable text, or a zero divisor,
            // gives "0".
            return new BigDecimal(amount.trim()).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL128).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatAmount(long amount, double divisor) {
        return formatAmount(String.valueOf(amount), divisor);
    }
}
