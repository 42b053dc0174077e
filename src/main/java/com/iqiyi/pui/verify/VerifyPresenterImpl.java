package com.iqiyi.pui.verify;

import com.iqiyi.login.sms.LiteLoginArgs;
import com.iqiyi.psdk.device.LiteLoginPresenter;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The presenter of a lite SMS login page, made by the login delegate for its sheet (the page
 * itself does the sending and the login; nothing more is asked of the presenter).
 */
public class VerifyPresenterImpl implements LiteLoginPresenter {

    public VerifyPresenterImpl(LiteAccountActivity activity, LiteLoginArgs page) {
    }
}
