// Stand-in for the QQ wallet open API (not served): without the QQ app no request is sent; with it, QQ (a billing app, not rebuilt) answers every payment unpaid, as a user who left QQ without paying, through the app's callback page.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** QQ's answer when the user left without paying. */
    private static final int RET_NOT_PAID = 1;

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean execApi(BaseApi api) {
                if (!isMobileQQInstalled() || !api.checkParams()) {
                    return false;
                }
                Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay?retCode="
                        + RET_NOT_PAID + "&serialNumber=" + Uri.encode(api.serialNumber)));
                answer.setPackage(context.getPackageName());
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public void handleIntent(Intent intent, IOpenApiListener listener) {
                Uri answer = intent == null ? null : intent.getData();
                if (answer == null || answer.getQueryParameter("retCode") == null) {
                    return;
                }
                PayResponse response = new PayResponse();
                response.retCode = Integer.parseInt(answer.getQueryParameter("retCode"));
                response.retMsg = answer.getQueryParameter("retMsg");
                listener.onOpenResponse(response);
            }
        };
    }
}
