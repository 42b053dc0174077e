/*
 * Compares floats within an absolute tolerance of 1e-6 instead of exactly.
 */
package com.velreren.baselib.utils.calc;

/** Float comparisons. */
public class FloatUtils {
    private static final float EPSILON = 1e-6f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
