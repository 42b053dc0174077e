/*
 * Getter and setter pair for a UserInfo held by the implementation.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract interface UserInfoProvider
{
  public abstract UserInfo getUserInfo();

  public abstract void setUserInfo(UserInfo userInfo);
}
