/*
 * Immutable bundle of the collaborators the passport SDK is configured with, filled through a
 * chained Builder. Each setter stores one reference and returns the builder. build then copies all
 * seven references into a new PassportSettings whose fields are final.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.api.callback.Storage;

public class PassportSettings
{
  public final BizApi api;
  public final Storage storage;
  public final UserInfoProvider userInfoProvider;
  public final PassportFacade facade;
  public final AppState appState;
  public final ResultListener resultListener;
  public final ToastProvider toastProvider;

  /**
   * References are copied at construction, so later setter calls on the builder do not change
   * settings already built; any field never set stays null.
   */
  public PassportSettings(PassportSettings.Builder builder)
  {
    this.api = builder.api;
    this.storage = builder.storage;
    this.userInfoProvider = builder.userInfoProvider;
    this.facade = builder.facade;
    this.appState = builder.appState;
    this.resultListener = builder.resultListener;
    this.toastProvider = builder.toastProvider;
  }

  public static class Builder
  {
    private BizApi api;
    private Storage storage;
    private UserInfoProvider userInfoProvider;
    private PassportFacade facade;
    private AppState appState;
    private ResultListener resultListener;
    private ToastProvider toastProvider;

    public PassportSettings.Builder setAppState(AppState appState)
    {
      this.appState = appState;
      return this;
    }

    /**
     * May be called repeatedly; each call yields a separate object holding the builder's values at
     * that moment.
     */
    public PassportSettings build()
    {
      return new PassportSettings(this);
    }

    public PassportSettings.Builder setApi(BizApi api)
    {
      this.api = api;
      return this;
    }

    public PassportSettings.Builder setFacade(PassportFacade facade)
    {
      this.facade = facade;
      return this;
    }

    public PassportSettings.Builder setStorage(Storage storage)
    {
      this.storage = storage;
      return this;
    }

    public PassportSettings.Builder setUserInfoProvider(UserInfoProvider userInfoProvider)
    {
      this.userInfoProvider = userInfoProvider;
      return this;
    }

    public PassportSettings.Builder setResultListener(ResultListener resultListener)
    {
      this.resultListener = resultListener;
      return this;
    }

    public PassportSettings.Builder setToastProvider(ToastProvider toastProvider)
    {
      this.toastProvider = toastProvider;
      return this;
    }
  }
}
