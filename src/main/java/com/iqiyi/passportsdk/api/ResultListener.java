/*
 * Receives a result as two strings and reports readiness through isReady.
 */
package com.iqiyi.passportsdk.api;

public abstract interface ResultListener
{
  public abstract void onResult(String first, String second);

  public abstract boolean isReady();
}
