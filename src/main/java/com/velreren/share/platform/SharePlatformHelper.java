/*
 * Turns platform keys into app launches by package name and records share result codes in the
 * ShareResultTransfer singleton. shareToPlatform launches the matching app for app keys and
 * records code 1 with notify flag false. "link" launches nothing and records 1 through
 * setResultCode. Blank or unknown keys record nothing. copyToClipboard separately puts the given
 * text on the clipboard as plain text.
 */
package com.velreren.share.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareUtils;

/**
 * Share channels impl
 */
public class SharePlatformHelper {
    /**
     * Returns true only when the clipboard service exists and reports a primary clip after the
     * set; a missing service gives false.
     */
    public boolean copyToClipboard(Activity context, String itemUrl) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("label", itemUrl);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
            return clipboard.hasPrimaryClip();
        }
        return false;
    }

    // Open the target app of the given platform and record the result
    public void shareToPlatform(Activity context, String platform) {
        // A blank key returns before any launch or result record.
        if (ShareUtils.isBlank(platform)) {
            return;
        }
        switch (platform) {
            // Paired keys share one target, so "wechat" and "wechatpyq" open the same package.
            case "wechat":
            case "wechatpyq":
                openWechat(context);
                // The result is recorded even when no app was started, because openApp silently
                // does nothing if the package cannot be launched.
                recordQuietShare();
                break;
            case "qq":
            case "qqsp":
                openQq(context);
                recordQuietShare();
                break;
            case "xlwb":
                openWeibo(context);
                recordQuietShare();
                break;
            case "zfb":
                openAlipay(context);
                recordQuietShare();
                break;
            case "link":
                handleLink(context);
                recordLinkShare();
                break;
            default:
                break;
        }
    }

    public void recordLinkShare() {
        ShareResultTransfer.getInstance().setResultCode(1);
    }

    private void recordQuietShare() {
        ShareResultTransfer.getInstance().setResultCodeAndNotify(1, false);
    }

    public void recordDismiss() {
        ShareResultTransfer.getInstance().setResultCode(3);
    }

    private void openWechat(Activity context) {
        openApp(context, "com.tencent.mm");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry.
     * In that case, or with a null activity, nothing is started and no error is raised.
     */
    private void openApp(Activity context, String packageName) {
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private void openQq(Activity context) {
        openApp(context, "com.tencent.mobileqq");
    }

    private void openAlipay(Activity context) {
        openApp(context, "com.eg.android.AlipayGphone");
    }

    private void openWeibo(Activity context) {
        openApp(context, "com.sina.weibo");
    }

    // No app is opened for link sharing
    private void handleLink(Activity activity) {

    }
}
