/*
 * Base for pages built around a six-digit PasswordLayout that is made in code. When the entry is
 * complete it goes to the abstract onPasswordEntered, and the top-left arrow calls the overridable
 * onUiReady. Subclasses set the title and tip through setupCompleteInfo and reach the layout's
 * controls through the accessors.
 */
package com.velreren.financesdk.forpay.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.model.CompleteInfoModel;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;

/**
 * Page with the six-digit password sheet: a full entry goes to onPasswordEntered; the top-left
 * arrow goes to onUiReady.
 */
public abstract class BasePasswordFragment extends PayBaseFragment {
    /**
     * Created in onCreateView; the accessors below need it, so they cannot be used before then.
     */
    protected PasswordLayout passwordInputView;

    protected abstract void onPasswordEntered(String password);

    /** The top-left arrow. */
    protected void onUiReady() {
        // By default the arrow backs out through payActivity and does nothing if payActivity is
        // null.
        if (payActivity != null) {
            payActivity.doBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with the inflater's context; no layout file is inflated.
        passwordInputView = new PasswordLayout(inflater.getContext());
        return passwordInputView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are wired after super so the subclass setup in the base class has already
        // run.
        passwordInputView.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUiReady();
            }
        });
        passwordInputView.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content, CodeInputLayout layout) {
                // Fires with the full entry from CodeInputLayout, for example "123456", which is
                // passed on unchanged.
                onPasswordEntered(content);
            }
        });
    }

    protected void setupCompleteInfo(CompleteInfoModel model) {
        PasswordInfo info = new PasswordInfo();
        // The model's title becomes the sheet title and its subTitle becomes the tip text.
        info.title = model.title;
        info.tipContent = model.subTitle;
        passwordInputView.showInfo(info);
    }

    protected ImageView getTopLeftImageView() {
        return passwordInputView.getTopLeftImg();
    }

    protected TextView getTopRightTextView() {
        return passwordInputView.getTopRightTv();
    }

    protected void clearPasswordInput() {
        // Empties the typed digits so the same sheet can take a new entry.
        passwordInputView.clearInput();
    }
}
