/*
 * Coerces stored values to the kinds typed getters ask for, without throwing. Each Object overload
 * returns a value already of its boxed type as is and converts any other Number. It parses a
 * String through Double and gives null for anything else, including null. The double overload is
 * different and throws QsonException on NaN or an infinity.
 */
package com.velreren.qson.a;

/**
 * Value conversions of QsonObject's typed getters, in the manner of org.json: numbers convert
 * between kinds and numeric strings are parsed; anything else gives null.
 */
final class ValueConverter {

    private ValueConverter() {
    }

    /**
     * Qson, like JSON, has no NaN or infinities.
     */
    static double toDouble(double value) throws QsonException {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new QsonException("Forbidden numeric value: " + value);
        }
        return value;
    }

    /**
     * No NaN or infinity check is made here: the string "NaN" parses to a NaN Double.
     */
    static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                // Parsing as a double accepts "3.9" and "1e3", giving 3 and 1000; the cast
                // truncates toward zero and clamps out-of-range values to the int limits.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
