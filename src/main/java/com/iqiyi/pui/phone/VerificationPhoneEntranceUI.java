package com.iqiyi.pui.phone;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.pui.password2.BaseAccountFragment;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.R;

/**
 * The phone a new (third-party) account must verify: the phone gets a code and the code page
 * (page action 3) binds it and logs in.
 */
public class VerificationPhoneEntranceUI extends BaseAccountFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initView();
        showRegion();
        onPageEnter();
    }

    @Override
    protected int getPageType() {
        return 3;
    }

    @Override
    protected int getPageCode() {
        return ResultCodeMapper.mapResultCode(getPageType());
    }

    @Override
    protected String getRpage() {
        return "xsb_srsjh";
    }

    @Override
    protected String getPageName() {
        return "VerificationPhoneEntranceUI";
    }
}
