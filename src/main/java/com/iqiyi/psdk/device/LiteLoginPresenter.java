package com.iqiyi.psdk.device;

/**
 * The presenter a half-screen login page is driven by (made by the login UI's delegate).
 */
public interface LiteLoginPresenter {
}
