/*
 * Implements the passport SDK's a_2 interface for the host app. It opens fixed web pages through
 * PWebViewActivity, gives fixed boolean answers, and hands out one permission callback and one
 * PassportConfig2, both created with the handler. a(int) turns a share result code into a status
 * string and a message. It passes the message to g.a for cancel or failure and reports the status
 * to f.a().
 */
package com.cloud.game.app.passport;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.cloud.game.app.R;

import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.android.network.share.ipv6.common.utils.ApkUtils;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

public class PassportShareHandler implements com.iqiyi.passportsdk.c.a_2 {
    /**
     * Created once per handler, so c() and e() return the same instances on every call.
     */
    private final PassportPermissionCallback permissionCallback = new PassportPermissionCallback();
    private final PassportConfig2 shareCallback = new PassportConfig2();

    @Override
    public void a(Activity activity) {
        // Opens the fixed help URL with an empty title.
        openWebPage("", "http://help.example/mobile/app.html", false);
    }


    @Override
    public boolean b() {
        return false;
    }
    @Override
    public boolean a() {
        return true;
    }
    @Override
    public boolean d() {
        return false;
    }

    @Override
    public void b(Bundle outState) {
        if (outState != null) {
            String action = outState.getString("action");
            if (!TextUtils.isEmpty(action)) {
                // Opens a web page depending on the requested action
                char c = 65535;
                // The hash comparison only preselects and action.equals confirms it, so only the
                // exact string transition leads to case 0. An action that matches neither check
                // leaves c at 65535, which no case handles.
                int hashCode = action.hashCode();
                if (hashCode != -1724158635) {
                    if (hashCode == 1224424441 && action.equals("")) {
                        c = 1;
                    }
                } else if (action.equals("transition")) {
                    c = 0;
                }

                switch (c) {
                    case 0:
                        // Opens the transition page with no title.
                        openWebPage(null, "https://m.example/m5/security/transition.html?isHideNav=1&f=VERIFYID", false);
                        break;
                    case 1:
                        openWebPage(outState.getString("title"), outState.getString("url"), true);
                        break;
                }
            }

        }
    }


    private void openWebPage(String title, String url, boolean showHor) {
        PWebViewActivity.start(com.iqiyi.psdk.base.a_2.d(), url, title);
    }

    @Override
    public void a(Activity activity, String pageId) {

    }
    @Override
    public void a(Activity activity, String pageId, int requestCode) {

    }
    @Override
    public void b(Activity activity) {

    }
    @Override
    public boolean a(Bundle inState) {
        return false;
    }
    @Override
    public void a(String appId) {

    }
    @Override
    public com.iqiyi.passportsdk.c.a_2.a_3 c() {
        return permissionCallback;
    }
    @Override
    public com.iqiyi.passportsdk.c.a_2.b_2 e() {
        return shareCallback;
    }

    @Override
    public void a(int resCode) {
        String resultStatus;
        int messageId;
        // Maps the code: 0 is success, -2 is cancel, and every other value, such as 1 or -1, is
        // failed. The status picks which message string is loaded from the app resources.
        switch (resCode) {
            case 0:
                messageId = R.string.sns_share_success;
                resultStatus = "success";
                break;
            case -2:
                messageId = R.string.sns_share_cancel;
                resultStatus = "cancel";
                break;
            default:
                messageId = R.string.sns_share_fail;
                resultStatus = "failed";
                break;
        }
        String message = QigsawTinkerApplicationLike.getApp().getResources().getString(messageId);
        showShareResult(resultStatus, message);
        com.velreren.share.model.f.a().a(resultStatus);
    }

    private void showShareResult(String resultStatus, String message) {
        // Cancel and failure messages always go to g.a. A success message goes there only when
        // Tools.compareVersion of the fixed version string against the installed version name of
        // the package named in the call returns a positive value.
        if ("failed".equals(resultStatus) || "cancel".equals(resultStatus)) {
            com.velreren.share.i.g.a(QigsawTinkerApplicationLike.getApp(), message);
        } else {
            if (Tools.compareVersion("6.7.2", ApkUtils.getAppVersionName(QigsawTinkerApplicationLike.getApp(), "com.tencent.mm")) > 0) {
                com.velreren.share.i.g.a(QigsawTinkerApplicationLike.getApp(), message);
            }
        }
    }
}
