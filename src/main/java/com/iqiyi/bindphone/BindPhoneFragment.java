/*
 * Runs a phone-number change screen. It first tries to bind a phone value obtained without typing,
 * and falls back to a manual entry form. onViewCreated restores its flags from saved state or from
 * the activity's transform data, builds the views with every panel hidden, then either opens the
 * manual form or starts the bind flow. The bind flow uses a phone value passed in, or fetches one
 * through the AccountActionHandler, and then calls bindPhoneNumber. A P00223 failure switches to a
 * one-key verify panel or a forbidden panel, depending on the verify info's auth type. Other
 * failures show an error dialog, and dismissing it returns to the manual form.
 */
package com.iqiyi.bindphone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.pui.action.AccountActionHandler;
import com.iqiyi.pui.action.PhoneTokenCallback;
import com.iqiyi.pui.bind.PhoneBindHelper;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.password2.BaseAccountFragment;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class BindPhoneFragment extends BaseAccountFragment implements View.OnClickListener {

    /**
     * if it's mdevice to change phone.
     */
    private boolean mdeviceChangePhone;
    /**
     * if inspection user to change phone.
     */
    private boolean inspectFlag;
    /**
     * has got the hidden phone number
     */
    private String hiddenPhone;
    /**
     * the third phone number is equals UI's phone number of mobile login
     */
    private boolean phoneEqualsMobile;
    /**
     * Saved and restored under "page_action_vcode", but the action sent to the server comes from
     * getPageAction(), which returns a constant.
     */
    private int pageAction;

    private View normalVerifyLayout;
    private View mobileVerifyLayout;
    /**
     * Stays uninflated until showForbiddenPage needs it.
     */
    private ViewStub forbiddenStub;
    private TextView tipsText;
    private TextView securePhoneText;
    private TextView onKeyVerifyButton;
    private TextView protocolText;
    private TextView changeAccountText;
    /**
     * Created in onViewCreated before any flow starts, because fetchPhoneNumber,
     * fetchPhoneNumberForOnKey and showOnKeyVerify all call into it.
     */
    private AccountActionHandler verifyController;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected void showRegion() {
        // Once an area code is set, the region label shows its stored name; with a null or empty
        // code the base class picks the text.
        if (!TextUtils.isEmpty(areaCode))
            regionText.setText(areaName);
        else
            super.showRegion();
    }

    @Override
    protected String getPageName() {
        return "PhoneNumberChangeUI";
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    @Override
    protected int getPageType() {
        // Page type 3 and page action 7 are fixed for this screen; the action value is mapped
        // through ResultCodeMapper for bindPhoneNumber and passed to PhoneBindHelper.bindPhone.
        return 3;
    }

    @Override
    protected int getPageAction() {
        return 7;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // A fresh start reads arguments from the activity; a recreation reads the saved bundle.
        // hiddenPhone is not saved, so after recreation startBindFlow fetches the number again.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            phoneEqualsMobile = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
        verifyController = new AccountActionHandler();
        initView();
        onPageEnter();
        // When the bind number equals the mobile-login number, no automatic bind is tried and the
        // manual form opens at once.
        if (phoneEqualsMobile) {
            showNormalVerify();
        } else {
            startBindFlow();
        }
    }

    private void startBindFlow() {
        // A null or empty hiddenPhone means no number was handed over, so one is requested first.
        if (!TextUtils.isEmpty(hiddenPhone)) {
            bindPhone(activity, hiddenPhone);
        } else {
            fetchPhoneNumber();
        }
    }

    private void fetchPhoneNumber() {
        // On success this bar is not dismissed here; bindPhone shows its own loading text and
        // dismisses it in every branch of its callback.
        activity.showLoginLoadingBar(null);
        verifyController.requestPhoneNumber(activity, new PhoneTokenCallback() {
            @Override
            public void onSuccess(String token) {
                // Cached so that fetchPhoneNumberForOnKey can bind the same value after one-key
                // verification.
                hiddenPhone = token;
                bindPhone(activity, token);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    private void bindPhone(final PBActivity activity, final String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String deviceToken = AccountApi.getInstance().getDeviceToken();
        // The token is sent as the phone argument, with two empty strings and the device token;
        // the result code comes from mapping page action 7.
        AccountApi.getInstance().bindPhoneNumber(AccountApi.getInstance().getAreaCode(), token, "", "", deviceToken,
                ResultCodeMapper.mapResultCode(getPageAction()), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        PhoneBindHelper.finishPhoneChange(activity, "", "", false);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        activity.dismissLoadingBar();
                        PingbackUtils.send(getRpage(), new String[]{code});
                        PassportHelper.hideSoftkeyboard(activity);
                        // For P00223 with verify info present, auth type 10 opens the one-key
                        // panel and type 3 the forbidden panel. Any other type returns with no
                        // panel change. Without verify info, it falls through to the error dialog.
                        if ("P00223".equals(code)) {
                            UserInfo2 userInfo = LoginManager.getInstance().getVerifyInfo();
                            if (userInfo != null) {
                                if (userInfo.getAuthType() == 10) {
                                    showOnKeyVerify(token);
                                } else if (userInfo.getAuthType() == 3) {
                                    showForbiddenPage();
                                }
                                return;
                            }
                        }
                        showFailureDialog(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        // An empty message makes showFailureDialog use its default text.
                        showFailureDialog("");
                    }
                });
    }


    private void readTransformData() {
        Object data = activity.getTransformData();
        // Null or non-Bundle data leaves every flag false, pageAction 0 and hiddenPhone null.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageAction = bundle.getInt("page_action_vcode");
            hiddenPhone = bundle.getString("psdk_hidden_phoneNum");
            phoneEqualsMobile = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    @Override
    public void initView() {
        super.initView();
        normalVerifyLayout = contentView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenStub = contentView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = contentView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = contentView.findViewById(R.id.psdk_tips);
        securePhoneText = contentView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyButton = contentView.findViewById(R.id.psdk_on_key_verify);
        protocolText = contentView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = contentView.findViewById(R.id.psdk_tv_change_accout);
        // Hides the bind message and both panels, so nothing shows until a flow picks a panel.
        contentView.findViewById(R.id.tv_bindmsg).setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    private void showNormalVerify() {
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        forbiddenStub.setVisibility(View.GONE);
        // Set again on each call, replacing the earlier listener. With inspectFlag the number goes
        // to PhoneBindHelper.bindPhone; otherwise the base class's confirm handling runs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.click("btn_change_phone", getRpage());
                if (inspectFlag) {
                    PhoneBindHelper.bindPhone(activity, "", getPhone(), areaCode, getPageAction(), true, getRpage());
                } else {
                    onConfirmClick();
                }
            }
        });
        showRegion();
        PassportHelper.showSoftKeyboard(phoneInput, activity);

        // Without inspectFlag the button keeps the text it already has.
        if (inspectFlag) {
            confirmButton.setText(R.string.psdk_inspect_change_phone);
        }
    }

    private void showOnKeyVerify(String token) {
        MobileLoginChecker.recordShow();
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
        tipsText.setVisibility(View.INVISIBLE);
        securePhoneText.setText(token);
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        onKeyVerifyButton.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);

        onKeyVerifyButton.setText(R.string.psdk_on_key_bind_phone_num);
        changeAccountText.setText(R.string.psdk_bind_other_phone_num);

        verifyController.setProtocolText(activity, protocolText);
    }

    private void showForbiddenPage() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);

        View parent = null;
        // A ViewStub leaves its parent once inflated. On a repeat call, parent stays null and the
        // method returns after hiding the other two panels.
        if (forbiddenStub.getParent() != null) {
            parent = forbiddenStub.inflate();
        }
        if (parent == null) {
            return;
        }

        parent.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showNormalVerify();
        } else if (id == R.id.psdk_on_key_verify) {
            // One-key verify runs a phone login before binding again.
            fetchPhoneNumberForOnKey();
        }
    }

    private void fetchPhoneNumberForOnKey() {
        activity.showLoginLoadingBar(null);
        // Mode 4 is passed through to loginWithPhoneNumber. On success the bind reuses the cached
        // hiddenPhone, and the loading bar stays until bindPhone's callback dismisses it.
        verifyController.loginWithPhoneNumber(activity, 4, new PhoneTokenCallback() {
            @Override
            public void onSuccess(String loginToken) {
                bindPhone(activity, hiddenPhone);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showFailureDialog(msg);
            }
        });
    }

    private void showFailureDialog(String msg) {
        // Null or empty messages, including the network-error case, fall back to the default
        // failure text.
        if (CommonUtils.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        // Every failure dialog, however it is closed, ends on the manual entry form.
        DialogHelper.showErrorDialog(activity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalVerify();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same four values onViewCreated restores; hiddenPhone and the visible panel are
        // not kept.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", phoneEqualsMobile);
    }

    @Override
    protected boolean isMdeviceChangePhone() {
        return mdeviceChangePhone;
    }
}
