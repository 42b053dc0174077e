/*
 * Account security screen with three rows that open account pages through PassportUtils. The
 * delete-account row calls openAccountPage, and the find-back and deletion-process rows both call
 * openAccountPageAlt. The layout and title bar are set up in onCreate, because setUpContentView,
 * setUpView and setUpData are empty. Click listeners are attached in onResume, and there is no
 * presenter.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

public class AccountSecurityActivity extends GCBaseMVPActivity implements View.OnClickListener {
    private GCCommonTitleLayout titleLayout;
    private View deleteAccountLayout;
    private View findAccountBackLayout;
    private View deleteProcessLayout;
    @Override
    protected void setUpContentView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row fields found here must exist before onResume attaches listeners to them.
        setContentView(R.layout.account_security_layout);
        titleLayout = (GCCommonTitleLayout)findViewById(R.id.account_security_layout);
        titleLayout.setTitle(getString(R.string.account_security_text));
        titleLayout.setReferPage(null);
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        deleteAccountLayout = findViewById(R.id.ll_delete_account);
        findAccountBackLayout = findViewById(R.id.ll_find_account_back);
        deleteProcessLayout = findViewById(R.id.ll_delete_account_process);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Setting the same listener again just replaces it, so the rows
        // never get duplicate handlers.
        deleteAccountLayout.setOnClickListener(this);
        findAccountBackLayout.setOnClickListener(this);
        deleteProcessLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity with the stored views. Any other view is ignored.
        if(v == deleteAccountLayout){
            PassportUtils.openAccountPage(this);
        }else if(v == findAccountBackLayout || v == deleteProcessLayout){
            PassportUtils.openAccountPageAlt(this);
        }
    }

    @Override
    public Resources getResources() {
        // Makes split-module resources available through this activity before returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public String getRpage() {
        return "account_security_pg";
    }
}
