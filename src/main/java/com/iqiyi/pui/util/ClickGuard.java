/*
 * Time-based throttles for clicks and network requests, kept in static fields that every caller in
 * the process shares.
 */
package com.iqiyi.pui.util;

public class ClickGuard {
	private static long lastFastClickTime = 0;
	private static long lastRequestTime = 0;
	private static boolean enabled = true;

	public static boolean isFastClick() {
		long variable = 2500;
		long now = System.currentTimeMillis();
		// Inside 2500 ms the stored time is not updated, so the window runs from the last accepted
		// click: clicks at 0, 2000 and 3000 ms give false, true, false.
		if (now - lastFastClickTime < variable) {
			return true;
		}

		lastFastClickTime = now;
		return false;
	}

	private static boolean getEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean newEnabled) {
		enabled = newEnabled;
	}

	/**
	 * 限制8秒内重复发出网络请求
	 *
	 * @return true - 正常网络请求, false - 限制本次网络请求
	 */
	public static boolean isRepeatedRequest() {
		long now = System.currentTimeMillis();
		// While enabled, every request passes and only its time is recorded; the 8000 ms limit
		// applies only after setEnabled(false).
		if (getEnabled()) {
			lastRequestTime = now;
			return true;
		} else {
			long variable = 8000;
			if (now - lastRequestTime < variable) {
				return false;
			}
			lastRequestTime = now;
			return true;
		}
	}
}
