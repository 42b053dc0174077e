package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;

/**
 * Tells the sign-in server that the user authorized (1) an app to use the account. Blocking:
 * call it off the main thread.
 */
public class AppAuthApi {

    public static void notifyAppAuthStatus(String authCookie, String uid, int status) {
        try {
            PassportHttpClient.getInstance().execute(new PassportRequest<Object>("apis/app/auth_status.action", true)
                    .param("authcookie", authCookie).param("uid", uid).param("status", String.valueOf(status)));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
