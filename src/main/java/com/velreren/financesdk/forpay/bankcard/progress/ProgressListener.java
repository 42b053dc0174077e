/*
 * Single-method progress hook, matching only the position-update method of ProgressCallback.
 */
package com.velreren.financesdk.forpay.bankcard.progress;

/**
 * Progress回调接口
 *
 */
public interface ProgressListener {
	void onProgressChanged(int duration, int pos);
}
