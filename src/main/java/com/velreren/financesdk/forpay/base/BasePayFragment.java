/*
 * Builds an SMS-code page inside a state wrapper and routes the sheet's events to the subclass:
 * the top-left image goes back, a resend tap calls requestSmsCode and a completed code calls
 * submitSmsCode. One loading/result state is registered on a page-state helper over the sheet.
 * showLoading, showDialog and dismissLoading switch that state on and off, and the helper exists
 * only after onViewCreated.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.model.TipModel;
import com.iqiyi.finance.commonforpay.state.core.PageStateHelper;
import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.state.inner.LoadingResultState;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.velreren.financesdk.forpay.R;

/**
 * Page with the SMS code sheet: the code typed on its keypad goes to submitSmsCode, a resend tap
 * to requestSmsCode. Over the sheet a loading/result state can be shown (hostPage).
 */
public abstract class BasePayFragment extends PayBaseFragment {
    protected SmsLayout smsLayout;
    protected PageStateHelper pageController;
    protected LoadingResultState hostPage;

    protected abstract void submitSmsCode(String smsCode);

    protected abstract void requestSmsCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root carries the root_container id. The sheet is its only child, full width and as
        // tall as its content.
        StateWrapperLayout root = new StateWrapperLayout(inflater.getContext());
        root.setId(R.id.root_container);
        smsLayout = new SmsLayout(inflater.getContext());
        root.addView(smsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is tied to smsLayout, so registered states show over the sheet. hostPage is
        // the only state, and both showLoading and showDialog reuse it.
        pageController = new PageStateHelper(getContext(), smsLayout);
        hostPage = new LoadingResultState();
        pageController.registerState(hostPage);
        smsLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        smsLayout.setOnSmsChangeListener(new SmsLayout.OnSmsChangeListener() {
            @Override
            public void onResendClick() {
                requestSmsCode();
            }

            @Override
            public void onInputComplete(String content, CodeInputLayout layout) {
                submitSmsCode(content);
            }
        });
    }

    /** Shows where the code went and starts the resend countdown. */
    protected void showTip(TipModel tip) {
        SmsInfo info = new SmsInfo();
        info.title = getString(R.string.p_w_get_msg_code);
        info.smsTip = tip.text;
        info.countUnit = "s";
        // The countdown is passed as the text "60" with the unit "s". The tip text comes from the
        // caller's TipModel and the title from resources.
        info.countdown = "60";
        smsLayout.showInfo(info);
    }

    /** A new code is on its way: the typed one is cleared. */
    protected void refreshPage() {
        smsLayout.clearCode();
    }

    public void showLoading() {
        // Needs onViewCreated to have run, since pageController is only assigned there. Unlike
        // dismissLoading, this method has no null check.
        pageController.showState(hostPage);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // The null check lets dismissLoading run before the view exists, while pageController is
        // still unset. The superclass part runs either way.
        if (pageController != null) {
            pageController.clearState();
        }
    }

    /** The result over the sheet, with one button. */
    protected void showDialog(String title, String buttonText, String message, View.OnClickListener listener) {
        // The state is shown first and then filled. The same state that showed loading now shows
        // the title, message and single button.
        pageController.showState(hostPage);
        hostPage.showResult(title, buttonText, message, listener);
    }

    protected void exitPage() {
        if (payActivity != null) {
            payActivity.exitPage();
        }
    }
}
