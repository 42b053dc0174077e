package com.iqiyi.passportsdk.account;

/**
 * Password rules of the account pages: printable ASCII only, a length range, at least two of
 * letters / digits / symbols; strength 0 (empty) to 3 by the kinds of characters used.
 */
public class PasswordStrength {

    public static boolean containsOnlyValidChars(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLengthValid(int min, int max, String password) {
        return password != null && password.length() >= min && password.length() <= max;
    }

    private static int kinds(String password) {
        boolean letter = false;
        boolean digit = false;
        boolean symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                symbol = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
    }

    public static boolean isComplexEnough(String password) {
        return password != null && kinds(password) >= 2;
    }

    /** 0 empty, 1 weak (one kind), 2 medium (two kinds), 3 strong (all three). */
    public static int calculate(String password) {
        return password == null ? 0 : kinds(password);
    }

    public static int evaluate(String password) {
        return calculate(password);
    }
}
