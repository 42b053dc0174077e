package com.iqiyi.pui.login.finger;

import android.app.Activity;

/**
 * The account's own fingerprint dialog: the device's reader signs the server's challenge with the
 * finger key. Type 0 registers the finger, type 1 logs in with it.
 */
public class IqiyiFingerDialog {

    public interface FingerCallback {
        void onSuccess(String publicKey, String signature);

        void onFailed();

        void onCancel();

        void onFingerInvalid();
    }

    private final FingerCallback callback;

    private IqiyiFingerDialog(FingerCallback callback) {
        this.callback = callback;
    }

    public static IqiyiFingerDialog newInstance(int type, FingerCallback callback) {
        return new IqiyiFingerDialog(callback);
    }

    // No finger key store is in this build (a device service): the reader cannot sign, so the
    // caller takes its failure branch.
    public void show(Activity activity) {
        callback.onFailed();
    }
}
