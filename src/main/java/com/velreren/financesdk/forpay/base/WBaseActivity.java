package com.velreren.financesdk.forpay.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.cardinput.CardPasswordPresenter;
import com.velreren.financesdk.forpay.bankcard.cardinput.FingerprintRecommendPresenter;
import com.velreren.financesdk.forpay.bankcard.cardinput.SmsCodePresenter;
import com.velreren.financesdk.forpay.bankcard.model.PayInfo;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.bankcard.pages.BankCardTopFragment;
import com.velreren.financesdk.forpay.bankcard.pages.FirstPasswordFragment;
import com.velreren.financesdk.forpay.bankcard.pages.SmsCodeFragment;

/**
 * Host of the wallet pages: pages go into the layout's mainContainer, back goes to the top page
 * first, and a page opens another by its number (openPage).
 */
public class WBaseActivity extends PayBaseActivity {
    /** Result of the pay step, handed on when the flow closes (page 9). */
    private String resultTag;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onWindowStateChanged(!DeviceInfo.isTablet(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onWindowStateChanged(!DeviceInfo.isTablet(this));
    }

    /** Called once the page is laid out and when the screen changes: full screen or tablet. */
    protected void onWindowStateChanged(boolean isFullScreen) {
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(AppResources.IdRes.mainContainer, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Without isReloadData a page of the same kind already on the stack is shown again instead of
     * a new one.
     */
    public void replaceFragment(Fragment fragment, boolean isReloadData, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        if (!isReloadData && manager.findFragmentByTag(fragment.getClass().getName()) != null
                && manager.popBackStackImmediate(fragment.getClass().getName(), 0)) {
            return;
        }
        replaceFragment(fragment, addToBackStack);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(AppResources.IdRes.mainContainer);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /** The top page may take back for itself (interceptBack); otherwise the page stack pops. */
    public void handleBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof PayBaseFragment && ((PayBaseFragment) current).interceptBack()) {
            ((PayBaseFragment) current).onBackPressed();
            return;
        }
        doBackPressed();
    }

    /** Back without asking the page: the page stack pops, with one page or none the host closes. */
    public void doBackPressed() {
        super.onBackPressed();
    }

    public void exitPage() {
        finish();
    }

    public void openPageWithTag(int pageId, @Nullable Bundle bundle, String tag) {
        resultTag = tag;
        openPage(pageId, bundle);
    }

    /**
     * 1 SMS code of the card pay, 3 set the pay password after paying, 4 the fingerprint offer
     * after paying, 9 pay done (the flow closes with the result), 10 the pay is given up.
     */
    public void openPage(int pageId, @Nullable Bundle bundle) {
        switch (pageId) {
            case 1:
                RiskSmsRequest risk = bundle == null ? null
                        : (RiskSmsRequest) bundle.getSerializable("bank_pay_risk_sms_request");
                if (risk != null) {
                    // The SMS page reads its pay from the host's "json_data".
                    PayInfo payInfo = new PayInfo();
                    payInfo.order_code = risk.orderCode;
                    payInfo.sms_key = risk.smsKey;
                    payInfo.tel = risk.bankCardPayModel == null ? "" : risk.bankCardPayModel.mobile;
                    getIntent().putExtra("json_data", new Gson().toJson(payInfo));
                }
                SmsCodeFragment smsCodeFragment = new SmsCodeFragment();
                smsCodeFragment.setPresenter(new SmsCodePresenter(smsCodeFragment));
                smsCodeFragment.setArguments(bundle);
                replaceFragment(smsCodeFragment, true, true);
                break;
            case 3:
                FirstPasswordFragment passwordFragment = new FirstPasswordFragment();
                passwordFragment.setPresenter(new CardPasswordPresenter(passwordFragment));
                passwordFragment.setArguments(bundle);
                replaceFragment(passwordFragment, true, true);
                break;
            case 4:
                BankCardTopFragment recommendPage = new BankCardTopFragment();
                recommendPage.setPresenter(new FingerprintRecommendPresenter(this, recommendPage));
                recommendPage.setArguments(bundle);
                replaceFragment(recommendPage, true, true);
                break;
            case 9:
                BankCardNavigator.notifyCallback(1, resultTag);
                finish();
                break;
            case 10:
                BankCardNavigator.notifyCallback(-199, "");
                finish();
                break;
            default:
                break;
        }
    }
}
