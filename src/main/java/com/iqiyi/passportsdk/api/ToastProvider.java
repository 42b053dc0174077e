/*
 * Displays short messages, either from a string resource id through showMessage or from literal
 * text through showToastText.
 */
package com.iqiyi.passportsdk.api;

import android.content.Context;

import androidx.annotation.StringRes;

public abstract interface ToastProvider
{
  public abstract void showMessage(Context context, @StringRes int messageRes);

  public abstract void showToastText(Context context, String text);
}
