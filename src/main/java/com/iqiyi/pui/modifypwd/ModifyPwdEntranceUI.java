package com.iqiyi.pui.modifypwd;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.pui.password2.BaseAccountFragment;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.R;

/**
 * Start of the password change: a code goes to the phone; after the code (page action 8) the
 * code page opens MODIFY_PWD_APPLY.
 */
public class ModifyPwdEntranceUI extends BaseAccountFragment {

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
        return 8;
    }

    @Override
    protected int getPageCode() {
        return ResultCodeMapper.mapResultCode(getPageType());
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdEntranceUI";
    }
}
