/*
 * Turns a read-state number into a log label that keeps the number and adds its meaning, so 4
 * becomes "4(use cache)". Any other value prints as the bare number, so 7 gives "7".
 */
package com.velreren.baselib.privacy.strategy;

/**
 * Names of the read states PrivacyCondition.resolveState gives, for logs.
 */
public class StrategyFormatter {

    public static String format(int strategy) {
        switch (strategy) {
            case 1:
                return "1(not configured)";
            case 2:
                return "2(not licensed)";
            case 3:
                return "3(read new value)";
            case 4:
                return "4(use cache)";
            default:
                return String.valueOf(strategy);
        }
    }
}
