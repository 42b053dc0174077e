// Stand-in for the share plugin (com.iqiyi.share), a separate program that the host's plugin centre loads (not served): its share page hands a QQ or Qzone share to the QQ SDK and an Alipay share to the Alipay app, and answers the host through the receiver in extra "pluginReply".
package com.iqiyi.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareTransferActivity extends Activity implements IUiListener {

    private static final String TAG = "SharePlugin";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /** The answer owed for the Alipay share sent last: Alipay replies later, through ap.ShareEntryActivity. */
    private static ResultReceiver alipayReply;

    private ResultReceiver reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reply = getIntent().getParcelableExtra("pluginReply");
        // The plugin is built against the host's ShareBean; built on its own here, it reads the
        // bean's channel fields (filled by the host's channel) through their getters.
        Object bean = getIntent().getParcelableExtra("shareBean");
        String channel = read(bean, "getChannel");
        Bundle params = new Bundle();
        params.putString("title", read(bean, "getChannelTitle"));
        params.putString("summary", read(bean, "getChannelDes"));
        params.putString("targetUrl", read(bean, "getChannelUrl"));
        params.putString("imageUrl", read(bean, "getChannelImgUrlOrPath"));
        if ("qq".equals(channel)) {
            Tencent.createInstance(getPackageName(), this).shareToQQ(this, params, this);
        } else if ("qqsp".equals(channel)) {
            Tencent.createInstance(getPackageName(), this).shareToQzone(this, params, this);
        } else if ("zfb".equals(channel) && isInstalled(ALIPAY_PACKAGE)) {
            startActivity(new Intent(Intent.ACTION_SEND).setPackage(ALIPAY_PACKAGE).putExtras(params));
            alipayReply = reply;
            finish();
        } else {
            Log.w(TAG, "cannot share to " + channel);
            onError(null);
        }
    }

    private static String read(Object bean, String getter) {
        try {
            return (String) bean.getClass().getMethod(getter).invoke(bean);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        answer(this, reply, "sns_share_success");
        finish();
    }

    @Override
    public void onError(UiError error) {
        answer(this, reply, "sns_share_fail");
        finish();
    }

    @Override
    public void onCancel() {
        answer(this, reply, "sns_share_cancel");
        finish();
    }

    /** Alipay's reply (0 done, -2 cancelled, else failed) answers the Alipay share sent last; false when none waits. */
    public static boolean answerAlipay(Context context, int errCode) {
        if (alipayReply == null) {
            return false;
        }
        answer(context, alipayReply, errCode == 0 ? "sns_share_success" : errCode == -2 ? "sns_share_cancel" : "sns_share_fail");
        alipayReply = null;
        return true;
    }

    /** The host reads a share's result from the plugin's result text (the host's string of that name) in "shareToast". */
    private static void answer(Context context, ResultReceiver to, String result) {
        Bundle answer = new Bundle();
        answer.putString("shareToast", context.getString(
                context.getResources().getIdentifier(result, "string", context.getPackageName())));
        to.send(Activity.RESULT_OK, answer);
    }
}
