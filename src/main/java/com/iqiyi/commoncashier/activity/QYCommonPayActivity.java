/*
 * Hosts the cashier screens and chooses which fragment to show from the URI carried by the intent.
 * onCreate sets orientation and theme, requires a logged-in user and a URI, then calls
 * routeCashier; onNewIntent routes the new intent's URI the same way. When the URI has a
 * cashierType parameter, it maps straight to a fragment. When that parameter is absent and the
 * scheme matches, requestCashierInfo fetches the cashier data, and the type of the returned object
 * decides the fragment. The pending request is kept in a field so onDestroy can cancel it, and the
 * shared loadingDialog is created by showLoading and dismissed in the request callbacks.
 */
package com.iqiyi.commoncashier.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.dialog.DialogUtils;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.NumberUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.YouthModeUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.fragment.CashierFragment;
import com.iqiyi.commoncashier.fragment.PadPayFragment;
import com.iqiyi.commoncashier.fragment.QiDouRechargeFragment;
import com.iqiyi.commoncashier.fragment.QiDouSmsFragment;
import com.iqiyi.commoncashier.fragment.QidouPadFragment;
import com.iqiyi.commoncashier.model.CashierDetail;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierTypeInfo;
import com.iqiyi.commoncashier.presenter.CashierInfoPresenter;
import com.iqiyi.commoncashier.presenter.PayDetailPresenter;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class QYCommonPayActivity extends PayBaseActivity {

    /**
     * Kept so onDestroy can cancel a request that is still pending when the activity is destroyed.
     */
    private ApiRequest<CashierTypeInfo> cashierRequest;
    /**
     * Set only in onCreate; onNewIntent routes its own URI without updating this field, so
     * getCashierUri keeps returning the first URI.
     */
    private Uri cashierUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtils.checkIntent(getIntent());
        super.onCreate(savedInstanceState);
        // Portrait is locked except on pads and except on API 26 when the app targets a level
        // above 26; in those cases the orientation is left unchanged.
        if ((Build.VERSION.SDK_INT == 26 && getApplicationInfo().targetSdkVersion > 26)
                || AppConfig.isPad()) {
            // keep the current orientation
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        StyleSwitcher.applyTheme(this, AppConfig.isDarkMode(this));
        ThemeConfig.loadRemoteConfig();
        StringUtils.setStatusBarColor(this, ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"));
        setContentView(R.layout.p_base_trans_maincontainer);

        // Without login, a toast is shown and the activity finishes before any URI is read or
        // routed.
        if (!LoginUtils.isLogin()) {
            ToastUtils.showToast(this, "请先登录");
            finish();
            return;
        }

        StringUtils.hideSoftKeyboard(this);

        if (getIntent() == null) {
            finish();
            return;
        }
        cashierUri = StringUtils.getIntentUri(getIntent());

        // A readable intent that yields no URI is reported as a data error; a missing intent above
        // finishes with no message.
        if (cashierUri == null) {
            ToastUtils.showToast(this, getString(R.string.p_getdata_error) + ".");
            finish();
            return;
        }

        // Only URIs with this scheme change dark-mode support; any isSupportDarkMode value other
        // than "0", including a missing one, turns it on.
        if ("iqiyi".equals(cashierUri.getScheme())) {
            AppConfig.supportDarkMode = !"0".equals(cashierUri.getQueryParameter("isSupportDarkMode"));
        }

        routeCashier(cashierUri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent has no usable URI, routeCashier receives null and finishes the
        // activity.
        routeCashier(StringUtils.getIntentUri(intent));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cashierRequest != null) {
            cashierRequest.cancel();
        }
        // The bank card callback and the loading dialog reference are released here, so neither is
        // held after destruction.
        ExternalJumpUtil.clearBankCardCallback();
        loadingDialog = null;
    }

    /**
     * Youth mode and a null URI end the activity before any routing. With no cashierType, a URI
     * with a matching scheme clears the fragment stack, and the cashier data is fetched only for
     * the listed fromtype values; any other fromtype leaves the activity with an empty container.
     * A URI with a different scheme finishes the activity.
     */
    public void routeCashier(Uri uri){
        if (YouthModeUtils.isYouthMode(this)) {
            ToastUtils.showToastRes(this, R.string.p_special_youth_hint);
            finish();
            return;
        }
        if (uri == null) {
            finish();
            return;
        }
        // Every routed page starts from the non-dark theme, whatever onCreate applied earlier.
        StyleSwitcher.applyTheme(this, false);

        String cashierType = uri.getQueryParameter("cashierType");
        if (StringUtils.isEmpty(cashierType)) {
            if ("iqiyi".equals(uri.getScheme())) {
                clearFragmentStack();
                int fromType = getFromType(uri);
                if (fromType == 1000
                        || fromType == 1005
                        || fromType == 1001
                        || fromType == 1006
                        || fromType == 1007
                        || fromType == 1008
                        || fromType == 1009
                        || fromType == 1010
                        || fromType == 1011
                        || fromType == 1002
                        || fromType == 1012
                        || fromType == 1013) {
                    requestCashierInfo(uri);
                }
            } else {
                finish();
            }
        } else {
            // The string is mapped to a number and then to a page; for example
            // cashierType=tel_qidou gives 3 and opens the SMS qidou page, while an unknown value
            // gives -1 and finishes the activity.
            int cashierTypeInt = -1;
            switch (cashierType) {
                case "withholding":
                    cashierTypeInt = 1;
                    break;
                case "qidou":
                    cashierTypeInt = 2;
                    break;
                case "tel_qidou":
                    cashierTypeInt = 3;
                    break;
                case "common":
                    cashierTypeInt = 0;
                    break;
                default:
                    cashierTypeInt = -1;
                    break;
            }
            switch (cashierTypeInt) {
                case 0: //普通收银台（非连续包月）
                case 1: //普通收银台（连续包月）
                    showCommonCashierPage(uri);
                    break;
                case 2: //奇豆直充收银台
                    showQidouPage(uri);
                    break;
                case 3: //手机号充值奇豆收银台
                    showTelQidouPage(uri);
                    break;
                default:
                    finish();
                    break;
            }
        }
    }


    /**
     * showDefaultLoading creates loadingDialog before the request is sent, so both callbacks can
     * dismiss it. A CashierInfo result opens the common cashier, a CashierDetail result goes to
     * handleCashierInfo, and a null or unexpected result shows the error toast and finishes the
     * activity.
     */
    public void requestCashierInfo(Uri uri) {
        showDefaultLoading();
        cashierRequest = CashierApi.buildOrderInfoRequestFromUri(this, uri);
        cashierRequest.sendRequest(new ApiCallback<CashierTypeInfo>() {
            @Override
            public void onResponse(CashierTypeInfo result) {
                loadingDialog.dismiss();
                if (result == null) {
                    showNetworkError();
                    return;
                }

                if (result.cashierInfoObject == null) {
                    showNetworkError();
                    return;
                }

                if (result.cashierInfoObject instanceof CashierInfo) {
                    showCommonCashier(uri, (CashierInfo) result.cashierInfoObject);
                } else if (result.cashierInfoObject instanceof CashierDetail) {
                    handleCashierInfo(uri, (CashierDetail) result.cashierInfoObject);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                loadingDialog.dismiss();
                showNetworkError();
            }
        });
    }

    private void handleCashierInfo(Uri uri, CashierDetail detail) {
        // Only qidou details open a page. fromtype 1012, read again from the same URI, selects the
        // SMS page instead of the recharge page.
        if ("qidou".equals(detail.cashier_type)) {
            if (getFromType(uri) == 1012) {
                showSpecialCashier(uri);
            } else {
                showQidouCashier(detail, uri);
            }
        } else {
            showNetworkError();
        }
    }

    private void showNetworkError() {
        ToastUtils.showToast(this, "网络数据获取异常！");
        finish();
    }

    /**
     * Clears the stack and dims the root before adding the fragment, so the cashier shows alone
     * over a darkened background.
     */
    private void showCommonCashier(Uri uri, CashierInfo info) {
        clearFragmentStack();
        dimPayRootLayout();
        replaceFragment(CashierFragment.newInstanceWithInfo(uri, info), true);
    }

    private void showQidouCashier(CashierDetail detail, Uri uri) {
        clearFragmentStack();
        replaceFragment(QiDouRechargeFragment.newInstance(detail, uri), true);
    }

    /**
     * No stack clearing is needed here, because this is reached only through routeCashier's
     * no-cashierType path, which has already cleared the stack.
     */
    private void showSpecialCashier(Uri uri) {
        replaceFragment(QiDouSmsFragment.newInstance(uri), true);
    }

    /**
     * Returns 0 for a null URI, for a different scheme, and for a missing or unparsable fromtype,
     * because 0 is the default passed to parseInt.
     */
    private int getFromType(Uri uri) {
        int fromType = 0;
        if (uri != null && "iqiyi".equals(uri.getScheme())) {
            fromType = NumberUtils.parseInt(uri.getQueryParameter("fromtype"), 0);
        }
        return fromType;
    }

    /**
     * Used by the common cashier pages and the pad qidou page; the phone qidou page and the SMS
     * page keep the default background.
     */
    private void dimPayRootLayout() {
        View mainView = findViewById(R.id.pay_root_layout);
        if (mainView != null) {
            mainView.setBackgroundResource(R.color.transparent60);
        }
    }

    /**
     * 普通收银台
     */
    private void showCommonCashierPage(Uri uri) {
        clearFragmentStack();
        dimPayRootLayout();
        if (AppConfig.isPad()) {
            PadPayFragment fragment = PadPayFragment.newInstance(uri);
            // The presenter is built around the fragment, and this class does not keep the
            // presenter object.
            new CashierInfoPresenter(fragment);
            replaceFragment(fragment, true);
        } else {
            replaceFragment(CashierFragment.newInstance(uri), true);
        }
    }

    /**
     * 奇豆直充收银台
     */
    private void showQidouPage(Uri uri) {
        clearFragmentStack();
        if (AppConfig.isPad()) {
            dimPayRootLayout();
            QidouPadFragment fragment = QidouPadFragment.newInstance(uri);
            new PayDetailPresenter(fragment);
            replaceFragment(fragment, true);
        } else {
            replaceFragment(QiDouRechargeFragment.newInstance(uri), true);
        }
    }

    /**
     * Unlike the other cashierType pages, the stack is not cleared, so this page is added on top
     * of any fragment already shown.
     */
    private void showTelQidouPage(Uri uri) {
        replaceFragment(QiDouSmsFragment.newInstance(uri), true);
    }

    public Uri getCashierUri() {
        return cashierUri;
    }

    @Override
    public void showLoading(String msg) {
        // A dialog that is still showing is dismissed before a new one replaces it, so the field
        // always refers to the latest dialog. The colour passed to showLoading depends on dark
        // mode.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.showLoading(msg, AppConfig.isDarkMode(this) ? 0xFFEB7F13 : 0xFFFF7E00);
    }

    @Override
    public void showDefaultLoading() {
        showLoading("");
    }

}
