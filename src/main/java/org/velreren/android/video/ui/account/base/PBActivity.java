/*
 * Base activity for account hosts. It remembers the lite fragment on show, builds the
 * multi-account presenter once, and sends its page jumps through startAccountPage. That method
 * starts one account activity, named by string, with an action id, the caller's rpage and an
 * optional bundle. jumpToPageId maps page ids to the jump methods, and each of those fixes its own
 * action id. The up-SMS jumps first pack their arguments into one bundle through upSmsBundle.
 * Subclasses can override the mode queries, which return false here, and the jump methods.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.login.LiteLoginDelegate;
import com.iqiyi.login.LiteLoginDelegateProxy;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.pui.lite.LiteBaseFragment;

/**
 * Base of the passport hosts: the lite page on show, and the jumps to the
 * full-screen account pages, which open PhoneAccountActivity with the page's action id.
 */
public class PBActivity extends AccountBaseActivity {

    /**
     * Set only through setCurentLiteDialog and cleared by finishShowingDialog. A new value
     * replaces the old reference without finishing the old fragment.
     */
    private LiteBaseFragment mCurrentLiteDialog;
    /**
     * Cached after the first getMultiAccountPresenter call.
     */
    private MultiAccountContract.UserPresenter multiAccountPresenter;

    public String getRpage() {
        // Falls back to an empty string when there is no intent or no rpage extra, so
        // startAccountPage never passes null on.
        String rpage = getIntent() == null ? null : getIntent().getStringExtra("rpage");
        return rpage == null ? "" : rpage;
    }

    public boolean isLandscapeMode() {
        return false;
    }

    public boolean isLiteActivity() {
        return false;
    }

    // The multi-account presenter of this host, made by the login delegate with its page helper.
    public MultiAccountContract.UserPresenter getMultiAccountPresenter() {
        // Built on the first call and returned unchanged afterwards.
        if (multiAccountPresenter == null) {
            LiteLoginDelegate delegate = LiteLoginDelegateProxy.getInstance();
            multiAccountPresenter = delegate.createUserPresenter(delegate.getPageHelper(this));
        }
        return multiAccountPresenter;
    }

    public boolean isDegrade() {
        return false;
    }

    public LiteBaseFragment getCurentLiteDialog() {
        return mCurrentLiteDialog;
    }

    public void setCurentLiteDialog(LiteBaseFragment dialog) {
        mCurrentLiteDialog = dialog;
    }

    // Removes the lite page on show, so the next page does not stack on it.
    public void finishShowingDialog() {
        if (mCurrentLiteDialog != null) {
            mCurrentLiteDialog.finishPage();
            // Cleared after finishPage, so a second call does nothing.
            mCurrentLiteDialog = null;
        }
    }

    public void doLogicAfterLoginSuccess() {
        // By default, a successful login just closes this host.
        finish();
    }

    public void finish(int enterAnim, int exitAnim) {
        // super.finish() bypasses any finish() override in a subclass. The transition has to be
        // set right after finish, or the platform's default animation is used.
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startAccountPage(int actionId, Bundle bundle) {
        // The class is named by a string, so it is resolved only at startActivity, and a wrong
        // name fails there with ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setClassName(this, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        intent.putExtra("rpage", getRpage());
        // key_bundle is added only for a non-null bundle, so the receiver finds the key missing
        // instead of holding null.
        if (bundle != null) {
            intent.putExtra("key_bundle", bundle);
        }
        startActivity(intent);
    }

    // The page ids the pages jump to: 6000 verify phone, 6001 new device, 6007 account management,
    // 6008 SMS code, 6100 main-device scan, 6101 new device (H5), 6103 up-SMS, 6105 second verify;
    // any other id opens the account host with it as the action.
    public void jumpToPageId(int pageId, boolean replace, boolean withAnim, Bundle bundle) {
        // For example, 6008 goes to jumpToSmsVerifyUIPage and opens action 36, while an unlisted
        // id such as 22 opens action 22 directly.
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage(pageId, replace, withAnim, bundle);
                break;
            case 6001:
                jumpToNewDevicePage(pageId, replace, withAnim, bundle);
                break;
            case 6007:
                jumpToUnderLoginPage(replace, withAnim, bundle);
                break;
            case 6008:
                jumpToSmsVerifyUIPage(replace, withAnim, bundle);
                break;
            case 6100:
                jumpToQrVerifyPage(replace, withAnim, bundle);
                break;
            case 6101:
                jumpToNewDevicePageH5(replace, withAnim, bundle);
                break;
            case 6103:
                jumpToUpSmsPage(replace, withAnim, bundle);
                break;
            case 6105:
                jumpToLoginSecVerifyPage(replace, withAnim, bundle);
                break;
            default:
                startAccountPage(pageId, bundle);
                break;
        }
    }

    public void jumpToSmsVerifyPage(Context context, int actionId, boolean withAnim, Bundle bundle) {
        // Opens the same action, 36, as jumpToSmsVerifyUIPage.
        startAccountPage(36, bundle);
    }

    public void jumpToVerifyPhonePage(int actionId, boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(16, extra);
    }

    public void jumpToSmsVerifyUIPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(36, extra);
    }

    public void jumpToSetPwdPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(22, extra);
    }

    public void jumpToUnderLoginPage(boolean replace, boolean withAnim, Bundle extra) {
        // -2 is the action id sent for account management, page id 6007.
        startAccountPage(-2, extra);
    }

    public void jumpToEditInfoPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(2, extra);
    }

    public void jumpToNewDevicePage(int actionId, boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(9, extra);
    }

    public void jumpToSaftyInspectPage(boolean replace, boolean withAnim, Bundle extra) {
        // Safety inspection opens action 16, the same action as jumpToVerifyPhonePage.
        startAccountPage(16, extra);
    }

    public void jumpToPrimaryDevicePage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(14, extra);
    }

    public void jumpToQrVerifyPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(44, extra);
    }

    public void jumpToNewDevicePageH5(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(29, extra);
    }

    public void jumpToUpSmsPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(26, extra);
    }

    public void jumpToLoginSecVerifyPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(61, extra);
    }

    // The up-SMS check needs a phone that can send SMS.
    public boolean canVerifyUpSMS(int type) {
        // Checks only the telephony system feature, so a device without a radio returns false.
        return getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    public void jumpToUpSmsPageReal(boolean showQuit, String phoneNumber, String areaCode, int pageAction) {
        // Short form: SMS neither allowed nor forced, and an empty token.
        jumpToUpSmsPageReal(showQuit, false, false, "", phoneNumber, areaCode, pageAction);
    }

    public void jumpToUpSmsPageReal(boolean showQuit, boolean allowSms, boolean forceSms, String token,
                                    String phoneNumber, String areaCode, int pageAction) {
        // Goes through jumpToUpSmsPage, so a subclass override of that method also handles these
        // calls; here the call ends in action 26.
        jumpToUpSmsPage(false, false, upSmsBundle(showQuit, allowSms, forceSms, token, phoneNumber, areaCode, pageAction));
    }

    public void jumpToUpSmsPageTransparent(boolean showQuit, String phoneNumber, String areaCode, int pageAction) {
        jumpToUpSmsPageTransparent(showQuit, false, false, "", phoneNumber, areaCode, pageAction);
    }

    // The transparent variant is its own activity over the current page.
    public void jumpToUpSmsPageTransparent(boolean showQuit, boolean allowSms, boolean forceSms, String token,
                                           String phoneNumber, String areaCode, int pageAction) {
        // This path does not use startAccountPage, so no actionid or rpage extra is added.
        PhoneFormatter.toUpSmsSelfActivity(this, upSmsBundle(showQuit, allowSms, forceSms, token, phoneNumber, areaCode, pageAction));
    }

    private Bundle upSmsBundle(boolean showQuit, boolean allowSms, boolean forceSms, String token,
                               String phoneNumber, String areaCode, int pageAction) {
        // The keys match the argument names, except that pageAction is stored under
        // page_action_vcode.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showQuit", showQuit);
        bundle.putBoolean("allowSms", allowSms);
        bundle.putBoolean("forceSms", forceSms);
        bundle.putString("token", token);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", pageAction);
        return bundle;
    }

    public void jumpToQrLoginPage(boolean replace, boolean withAnim, Bundle extra) {
        startAccountPage(11, extra);
    }

    public void jumpToLiteSmsLoginPage() {
        // Action 10 with no extras; jumpToLiteSmsLoginPageSimple opens the same action with the
        // caller's bundle.
        startAccountPage(10, null);
    }

    public void jumpToLiteSmsLoginPageSimple(Bundle bundle) {
        startAccountPage(10, bundle);
    }
}
