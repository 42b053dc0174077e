package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

/**
 * Callback of the account SDK.
 */
public interface GetIqiyiUserInfoCallback {

    void onGetIqiyiUserInfo(Bundle bundle);

    void onFail();
}
