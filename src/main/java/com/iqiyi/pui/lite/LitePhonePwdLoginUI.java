/*
 * Password login page for phone numbers. In full-screen mode it prefills the phone field from the
 * last successful login and locks it. fillSavedPhone reads the last login type and loads the saved
 * email or phone, stored under the decoded uid of the last logged-out user. It decodes the value
 * when non-empty and records it in ConfigManager. If formatting yields text, the field is filled
 * with the cursor at the end and input is disabled; otherwise the base class fills the field.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.widget.EditText;

import com.iqiyi.passportsdk.utils.EmailFormatter;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * UI for phone number with password login
 */
public class LitePhonePwdLoginUI extends AbsLitePasswordLoginUI {

    public static void show(LiteAccountActivity activity) {
        LitePhonePwdLoginUI page = new LitePhonePwdLoginUI();
        page.showPage(activity, "LitePhonePwdLoginUI");
    }

    /**
     * Same as show, but puts show_type 1 into the fragment arguments.
     */
    public static void showByType(LiteAccountActivity activity) {
        LitePhonePwdLoginUI page = new LitePhonePwdLoginUI();
        Bundle bundle = new Bundle();
        bundle.putInt("show_type", 1);
        page.setArguments(bundle);
        page.showPage(activity, "LitePhonePwdLoginUI");
    }

    @Override
    protected void fillSavedPhone(EditText inputPhone) {
        // A null field is ignored, and the base fill is skipped as well.
        if(inputPhone == null) {
            return;
        }
        // Stays empty unless a saved login of a matching type is found; while it is empty, the
        // method falls through to the base fill.
        String strLastPhone = "";
        if (isFullScreenType()){
            String strLastType = PassportPrefs.getLastLoginType();

            CurrentUserHolder.refreshUser();
            if ("login_last_by_email".equals(strLastType)) {
                    // Both lookups fall back to the given default when the key is missing; the
                    // email is read from the store named by the decoded uid.
                    String userId = CacheStore.getPref("LOGOUT_UID_LAST_SAVE", "","com.iqiyi.passportsdk.SharedPreferences");
                    String strLastEmail = CacheStore.getPref("SUCCESS_LOGIN_USER_EMAIL", "",ResourceUrls.decodeUid(userId));

                // Decoding is skipped for an empty value. The display text comes from
                // EmailFormatter, while ConfigManager receives the decoded email.
                if (!PsdkUtils.isEmpty(strLastEmail)) {
                    strLastEmail = PhoneNumberHelper.decode(strLastEmail);
                }
                strLastPhone = EmailFormatter.format(strLastEmail);
                ConfigManager.getInstance().setLastEmail(strLastEmail);
                ConfigManager.getInstance().setLastByEmail(true);
            } else if ("login_last_by_pwd".equals(strLastType)) {
                
                    String userId = CacheStore.getPref("LOGOUT_UID_LAST_SAVE", "","com.iqiyi.passportsdk.SharedPreferences");
                    String strSavedPhone = CacheStore.getPref("SUCCESS_LOGIN_USER_PHONE", "",ResourceUrls.decodeUid(userId));

                if (!PsdkUtils.isEmpty(strSavedPhone)) {
                    strSavedPhone = PhoneNumberHelper.decode(strSavedPhone);
                }
                // The field shows PhoneFormatter's formatted number, while ConfigManager stores
                // the raw decoded phone.
                strLastPhone = PhoneFormatter.getFormatNumber("", strSavedPhone);
                ConfigManager.getInstance().setLastPhone(strSavedPhone);
                ConfigManager.getInstance().setLastByPhone(true);
            }

            if (!PsdkUtils.isEmpty(strLastPhone)) {

                inputPhone.setText(strLastPhone);
                inputPhone.setSelection(inputPhone.getText().length());

                //不允许修改
                setInputEnabled(false);
                inputPhone.setEnabled(false);
                // Returning here keeps the base class from overwriting the prefilled, locked
                // value.
                return;
            }
        }
        // Reached when the page is not full-screen, when the last login was of another type, or
        // when no saved value was found.
        super.fillSavedPhone(inputPhone);
    }
}
