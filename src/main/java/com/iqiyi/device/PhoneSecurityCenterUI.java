/*
 * Security center menu with three rows, each opening a fixed web page through the passport
 * client's webview action. onViewCreated binds the rows to this page's onClick, which dispatches
 * on the clicked view id. It then sets the title from a configured resource string and falls back
 * to a built-in string when that value is empty.
 */
package com.iqiyi.device;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.page.BaseAccountPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class PhoneSecurityCenterUI extends BaseAccountPage implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_security_center;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before bindClickListeners, which looks up the rows through contentView.
        contentView = view;

        bindClickListeners();

        initTitle();
    }

    private void initTitle() {
        updateTitle();
    }

    private void updateTitle() {
        // The title is only set when the host is PhoneAccountActivity; other hosts keep their own
        // title.
        if (this.activity instanceof PhoneAccountActivity) {
            PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
            String resTitle = ResourceUrls.getSecurityCenterTitle();
            if (PsdkUtils.isEmpty(resTitle)) {
                activity.setTopTitle(R.string.psdk_security_center);
            } else {
                activity.setTopTitle(resTitle);
            }
        }
    }

    private void bindClickListeners() {
        contentView.findViewById(R.id.ll_login_record).setOnClickListener(this);
        contentView.findViewById(R.id.ll_account_appeal).setOnClickListener(this);
        contentView.findViewById(R.id.ll_logout_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three bound rows are ignored.
        int id = v.getId();
        if (id == R.id.ll_login_record) {
            openLoginRecord();
        } else if (id == R.id.ll_account_appeal) {
            openAccountAppeal();
        } else if (id == R.id.ll_logout_account) {
            openAccountCancellation();
        }
    }

    private void openLoginRecord() {
        String url = "https://m.account.example/m/security/loginRecord";
        openWebUrl(url);
    }

    private void openAccountAppeal() {
        String url = "https://m.account.example/m5/security/appealIndex.html?f=VERIFYID&isHideNav=1";
        openWebUrl(url);
    }

    private void openAccountCancellation() {
        String url = "https://m.account.example/m/security/cancellation?isHideNav=1&fc=baselineandroid";
        openWebUrl(url);
    }

    private void openWebUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        // Put explicitly as null, so the bundle holds a title key with no value next to the action
        // and url.
        bundle.putString("title", null);
        bundle.putString("url", url);
        // The client receives only this bundle, and how the page is shown is up to its doAction
        // handling.
        PassportManager.client().doAction(bundle);
    }

    @Override
    protected String getRpage() {
        return "security_center";
    }

    @Override
    protected String getPageName() {
        return "PhoneSecurityCenterPage: ";
    }
}
