/*
 * Web container reachable by its router path whose static initializer runs once, when the class is
 * first loaded. On Android P and later, it gives WebView a separate data-directory suffix for the
 * process. It then installs the dependent delegate and asks the shared webview holder to prepare a
 * WebView. The platform only accepts a suffix before the first WebView is created in the process,
 * and throws otherwise. That is why the call sits at class load, ahead of the holder call, and why
 * its exceptions are caught and logged.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.os.Build;
import android.webkit.WebView;

import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.impl.WebDependentDelegateImpl;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/qy_independent_web_container")
public class QYIndependentWebContainer extends QYWebContainer {
    private static String TAG = "QYIndependentWebContainer";

    static {
        // The suffix API exists only from API 28, so older versions skip it and keep the default
        // data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
                DebugLog.d(TAG, "begin setDataDirectorySuffix " + date);
                WebView.setDataDirectorySuffix("independentwebview");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace("QYIndependentWebContainer", e);
            }
        }
        // This end timestamp is logged on every API level, including when the suffix step was
        // skipped or failed.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
        DebugLog.d(TAG, "end setDataDirectorySuffix " + date);

        // 配置依赖代理
        DelegateManager.getInstance().setDependentDelegate(new WebDependentDelegateImpl());
        CommonWebViewHolder.getInstance().prepareWebView();
    }
}
