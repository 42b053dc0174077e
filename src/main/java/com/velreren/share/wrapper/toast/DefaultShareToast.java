/*
 * Default ShareToaster that shows a ToastUtils default toast, falling back to the application
 * context from QyContext when the caller passes a null context.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import com.velreren.share.config.ShareToaster;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class DefaultShareToast implements ShareToaster {

    @Override
    public void showToast(Context context, String msg) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        ToastUtils.defaultToast(context, msg);
    }

    @Override
    public void showToast(Context context, int stringId) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // Resolved with the fallback context when the caller gave null.
        String msg = context.getString(stringId);
        ToastUtils.defaultToast(context, msg);
    }

}
