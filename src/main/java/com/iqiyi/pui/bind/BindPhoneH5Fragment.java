/*
 * Shows the passport server's phone-binding page in a full-size WebView and watches where it
 * navigates. The WebView client lets every address through except one whose path ends in
 * bind_result; on that address the bound parameter picks the success toast and closes the host, or
 * picks the failure toast. The page is opened with the user's token as authcookie.
 */
package com.iqiyi.pui.bind;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.R;

/**
 * Binds a phone in the passport server's web page (the account's bind type 2). The page ends on its
 * result address ("bind_result?bound=1" or "=0"): a bound phone closes the host, a failure stays.
 */
public class BindPhoneH5Fragment extends BaseUiPage {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(activity);
        // -1 is MATCH_PARENT, so the web page fills the host in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView load any other address itself, such as the
                // steps inside the binding page.
                if (uri.getPath() == null || !uri.getPath().endsWith("bind_result")) {
                    return false;
                }
                if ("1".equals(uri.getQueryParameter("bound"))) {
                    ToastUtils.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                    activity.finish();
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_phone_my_account_bind_fail);
                }
                // True stops the WebView from loading the result address, so after a failure the
                // page keeps its last content.
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Uri.encode escapes the token so that its reserved characters cannot break the query
        // string.
        webView.loadUrl(ResourceUrls.getPassportBaseUrl() + "apis/phone/bind_page?authcookie="
                + Uri.encode(PassportApi.getUserToken()));
        ViewStyler.applyStylesToActivity(activity);
    }
}
