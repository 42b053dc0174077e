package com.velreren.share.config;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Toast hook with two overloads: one takes a string resource id, the other plain text.
 */
public interface ShareToaster {
    /**
     * Show toast by stringId
     *
     * @param context  context
     * @param stringId string id
     */
    void showToast(Context context, @StringRes int stringId);

    /**
     * Show plain toast
     *
     * @param context context
     * @param msg     msg
     */
    void showToast(Context context, String msg);
}
