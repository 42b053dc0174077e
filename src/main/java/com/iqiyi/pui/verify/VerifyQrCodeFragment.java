package com.iqiyi.pui.verify;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.pui.login.LoginByQRCodeFragment;

/**
 * Verify this login by a scan from the account's main device: the QR page for the phone handed in
 * (actions 44/49), or, opened from the second-verify page (psdk_key_page_from 61), for the
 * account waiting on the second check.
 */
public class VerifyQrCodeFragment extends LoginByQRCodeFragment {
    private boolean secondVerify;

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            secondVerify = bundle.getInt("psdk_key_page_from") == 61;
        }
        super.onViewCreated(contentView, savedInstanceState);
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyQRCodeUI";
    }

    @Override
    protected int getQrType() {
        return 2;
    }

    @Override
    protected boolean needsSessionToken() {
        return secondVerify;
    }
}
