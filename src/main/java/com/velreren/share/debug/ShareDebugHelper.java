/*
 * Shares debug state for the share module and offers two debug dialogs. handleDebugCommand
 * switches the static flags on or off from a command string, and the isX getters let other code
 * read them. showDebugDialog runs only while DebugLogger reports debug mode, and the ".open"
 * command is one way to turn that on. It swaps any existing "ShareDebugDialog" fragment for a new
 * one bound to the caller's callback. showErrorDialog lists a ShareBean's fields in red text so
 * the caller can check the data it passed.
 */
package com.velreren.share.debug;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.context.QyContext;

/**
 * 分享模块 debug 辅助类
 *
 */
public class ShareDebugHelper {

    /**
     * Set by ".open" and cleared by ".close"; read through isDebugEnabled.
     */
    private static boolean debugEnabled = false;

    /**
     * Set by ".test" and cleared by ".untest"; read through isSimulateFailure.
     */
    private static boolean simulateFailure = false;

    private static boolean extraDebugFlag = false;

    /**
     * 显示分享 debug 弹框
     */
    public static void showDebugDialog(Activity context, ShareBean bean, final ShareDebugCallback callback) {
        // Without debug mode this returns at once, so callers can call it in any build.
        if (!DebugLogger.isDebug()) {
            return;
        }
        FragmentManager fragmentManager = context.getFragmentManager();

        // The old dialog is removed in the same transaction that shows the new one, so at most one
        // fragment with this tag is left.
        Fragment previous = fragmentManager.findFragmentByTag("ShareDebugDialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (previous != null) {
            ft.remove(previous);
        }
        ShareDebugDialog newFragment = ShareDebugDialog.newInstance(bean);
        newFragment.setListener(callback);
        newFragment.show(ft, "ShareDebugDialog");
    }

    /**
     * 显示调试错误弹框
     */
    public static void showErrorDialog(Activity activity, ShareBean bean, String tip, DialogInterface.OnDismissListener listener) {

        String title = bean.getTitle();
        String des = bean.getDes();
        String bitmapUrl = bean.getBitmapUrl();
        String shareUrl4Sms = bean.getUrl();
        String shareType = String.valueOf(bean.getShareType());
        TextView contentView = new TextView(activity);
        contentView.setTextColor(Color.RED);
        // String concatenation prints a null field as "null", which the hints in brackets tell
        // apart from real values.
        String text = "错误信息为：" + tip + "\n\n" +

                " 当前传给分享的数据为：" +
                "\n\n 标题title：" + title + "\n    (若为null，则有默认字段)" +
                "\n\n url：" + shareUrl4Sms +
                "\n\n 描述des：" + des + "\n    (若为null，则有默认字段)" +
                "\n\n 图片：" + bitmapUrl + "\n    (若为null，非截图、非截GIF分享 有默认示例应用logo)" +
                "\n\n 分享类型shareType：" + shareType + "\n    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)";
        contentView.setText(text);
        new CustomDialog.Builder(activity).setTitle("Debug模式下分享数据错误弹框，通知调用方检查数据")
                .setContentView(contentView).showDialog().setOnDismissListener(listener);
    }

    /**
     * 处理调试命令
     *
     * @param debugCmd 调试命令
     */
    public static void handleDebugCommand(String debugCmd) {
        // The checks use substring matching and the first match wins, so a command holding both
        // ".open" and ".close" opens.
        if (debugCmd.contains(".open")) {
            debugEnabled = true;
            // ".open" also turns on DebugLogger, which showDebugDialog checks; ".close" only
            // clears debugEnabled.
            DebugLogger.setDebug(true);
            ShareToastHolder.showToast(QyContext.getAppContext(), "分享调试已开启");
        } else if (debugCmd.contains(".close")) {
            debugEnabled = false;
            ShareToastHolder.showToast(QyContext.getAppContext(), "分享调试已关闭");
        } else if (debugCmd.contains(".untest")) {
            simulateFailure = false;
            ShareToastHolder.showToast(QyContext.getAppContext(), "分享退出测试模拟失败模式");
        } else if (debugCmd.contains(".test")) {
            simulateFailure = true;
            ShareToastHolder.showToast(QyContext.getAppContext(), "分享进入测试模拟失败模式");
        }
    }

    /**
     * 检查是否开启调试弹框提示模式
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 检查是否开启模拟数据异常提示模式
     */
    public static boolean isSimulateFailure() {
        return simulateFailure;
    }

    /**
     * 额外调试标记
     */
    public static boolean isExtraDebugFlag() {
        return extraDebugFlag;
    }
}
