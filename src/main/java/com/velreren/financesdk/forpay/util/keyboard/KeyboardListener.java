package com.velreren.financesdk.forpay.util.keyboard;

/**
 * Events of the pay keyboard: a key (0 digit with its text, 1 delete), keyboard up, keyboard gone.
 */
public interface KeyboardListener {
    void onKey(int key, Object data);

    void onCreated();

    void onDismiss();
}
