/*
 * Hosts a third-party bind view that fills the page, attaches a result listener to it, starts
 * binding, and styles the host activity. A verified device either swaps in the UNDERLOGIN page,
 * when the intent's actionid is -2, or sets result 1000 and finishes; an unverified one only shows
 * a failure toast.
 */
package com.iqiyi.pui.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyBindView;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * 展示绑定视图并处理绑定结果的页面
 */
public class BindResultFragment extends BaseUiPage {
    private ThirdpartyBindView bindView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindView = new ThirdpartyBindView(activity);
        bindView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return bindView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached before startBind, so it is already in place when binding
        // begins.
        bindView.setBindResultListener(new ThirdpartyBindView.BindResultListener() {
            @Override
            public void onBindResult(boolean isDeviceVerified) {
                if (isDeviceVerified) {
                    // A missing extra defaults to 1, so only an explicit -2 replaces the page; any
                    // other value finishes the activity.
                    int actionid = activity.getIntent().getIntExtra("actionid", 1);
                    if (actionid == -2) {
                        activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                    } else {
                        activity.setResult(1000);
                        activity.finish();
                    }
                } else {
                    ToastUtils.showToast(activity, getString(R.string.psdk_phone_my_account_new_device_fail));
                }
            }

        });
        bindView.startBind();
        ViewStyler.applyStylesToActivity(activity);
    }
}
