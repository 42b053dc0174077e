package org.velreren.android.video.ui.account.inspection;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportManager;

/**
 * The passport's web pages open in the app's web page (PassportManager.doAction "webview").
 */
public class PWebViewActivity {

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    // type: the page's kind at the caller; the app's web page shows every kind alike.
    public static void start(Context context, String url, int type, String title) {
        start(context, url, title);
    }

    public static void start(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("url", url);
        bundle.putString("title", title);
        PassportManager.getInstance().doAction(bundle);
    }
}
