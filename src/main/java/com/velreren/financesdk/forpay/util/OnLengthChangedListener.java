/*
 * Receives a field's length, or digit count, after each edit.
 */
package com.velreren.financesdk.forpay.util;

public interface OnLengthChangedListener {
    void onLengthChanged(int length);
}
