/*
 * Lifecycle hooks for a progress run: start, position updates against a total duration, and
 * finish.
 */
package com.velreren.financesdk.forpay.bankcard.progress;

public interface ProgressCallback {
	void onStart();
	void onProgressChanged(int duration, int pos);
	void onFinish();
}
