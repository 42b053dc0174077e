/*
 * Builds a horizontal row of two text entries in code, WeChat then QQ. bindCallback, which init
 * also calls, stores the page and the presenter and wires each click to send its event and then
 * start that login. The login methods use the stored page's activity, so bindCallback must run
 * before them. loginByOtherWay swaps this page for the SMS login page instead.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.psdk.base.switchlogin.EventTracker;

import org.velreren.android.video.ui.account.R;

/**
 * The "other ways to log in" row of the lite pages: WeChat and QQ, handed to the sheet's
 * third-party login presenter.
 */
public class LiteOwvView extends LinearLayout {

    private final TextView wechatView;

    private final TextView qqView;

    public LiteOwvView(Context context) {
        this(context, null);
    }

    public LiteOwvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        wechatView = addEntry(context, R.string.psdk_login_by_wechat);
        qqView = addEntry(context, R.string.psdk_login_by_qq);
    }

    private TextView addEntry(Context context, int textId) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setTextColor(0xFF23A31E);
        // 12dp converted to pixels, so 36 px at density 3, on every side of the entry.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view);
        return view;
    }

    private LiteBaseFragment page;

    private ThirdPartyLogin.ThirdLoginPresenterApi presenter;

    /**
     * For a re-login page whose main button already offers one way (1 WeChat, 2 QQ): the row
     * offers the other.
     */
    public void init(LiteBaseFragment page, ThirdPartyLogin.ThirdLoginPresenterApi presenter, int mainWay, String rpage) {
        bindCallback(page, presenter, rpage);
        // Only 1 hides WeChat and only 2 hides QQ; any other mainWay shows both entries.
        wechatView.setVisibility(mainWay == 1 ? GONE : VISIBLE);
        qqView.setVisibility(mainWay == 2 ? GONE : VISIBLE);
    }

    public void loginByWeixin() {
        if (presenter != null) {
            // The presenter gets the sheet activity of the page passed to bindCallback.
            presenter.doWeixinLogin(page.activity);
        }
    }

    public void loginByQq() {
        if (presenter != null) {
            presenter.doQQSdkLogin(page.activity);
        }
    }

    // Any other way: the SMS login page.
    public void loginByOtherWay() {
        // The SMS page opens before this one is removed; finishPage clears the current page only
        // if it is still this one.
        LiteSmsLoginFragment.show(page.activity);
        page.finishPage();
    }

    public void bindCallback(final LiteBaseFragment page, final ThirdPartyLogin.ThirdLoginPresenterApi presenter, final String rpage) {
        this.page = page;
        this.presenter = presenter;
        wechatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is sent with the caller's rpage before the login starts.
                EventTracker.sendClick("psprt_wechat", rpage);
                loginByWeixin();
            }
        });
        qqView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.sendClick("psprt_qq", rpage);
                loginByQq();
            }
        });
    }
}
