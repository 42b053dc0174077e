package com.iqiyi.cloudgame.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.cloudgame.callback.JScallBack;
import com.iqiyi.cloudgame.view.CloudGameWebView;

/**
 * The H5 cashier of CGPayH5Activity: it loads the page given as "loadUrl". A page for WeChat pay
 * ("payType" wechat) hands the payment to WeChat, which answers the activity with request code 1;
 * the page can close itself through JScallBack.onClose.
 */
public class PayWebFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CloudGameWebView webView = new CloudGameWebView(inflater.getContext());
        webView.addJavascriptInterface(new JScallBack(webView), "JScallBack");
        String loadUrl = requireArguments().getString("loadUrl");
        if (loadUrl != null) {
            webView.loadUrl(loadUrl);
        }
        return webView;
    }
}
