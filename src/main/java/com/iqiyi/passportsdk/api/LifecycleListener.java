/*
 * Callback contract with three notifications: open, close and refresh.
 */
package com.iqiyi.passportsdk.api;

public abstract interface LifecycleListener
{
  public abstract void onOpen();

  public abstract void onClose();

  public abstract void onRefresh();
}
