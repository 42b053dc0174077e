package com.iqiyi.passportsdk.thirdparty;

/**
 * Third-party login contract under the name the full-screen login page uses: its view is
 * {@link ThirdPartyLogin.ThirdLoginView}.
 */
public interface ThirdLoginContract {

    interface ThirdLoginView extends ThirdPartyLogin.ThirdLoginView {
    }
}
