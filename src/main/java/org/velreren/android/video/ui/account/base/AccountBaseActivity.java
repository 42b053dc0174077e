/*
 * Gives account activities one loading dialog, built when first needed. It is shown with a
 * message, can be made non-cancelable, and is closed either at once or after it shows a success or
 * failure state.
 */
package org.velreren.android.video.ui.account.base;

import com.iqiyi.passport.dialog.LoadingDialog;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.basecore.widget.ui.BasePermissionActivity;

/**
 * Base of the passport activities: runtime permissions come from BasePermissionActivity; the
 * loading bar.
 */
public class AccountBaseActivity extends BasePermissionActivity {

    /**
     * Created on the first show and then reused, so repeated show calls update one dialog instead
     * of stacking new ones.
     */
    private LoadingDialog mLoadingDialog;

    public void showLoginLoadingBar(String msg) {
        // A finishing activity gets no dialog, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    public void dismissLoadingBar() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoadingBar(int msgId) {
        // The resource form is always cancelable.
        showLoadingBar(getString(msgId), true);
    }

    public void showLoadingBar(String msg, boolean cancelable) {
        showLoginLoadingBar(msg);
        // Null only when the activity was finishing before any dialog existed, because
        // showLoginLoadingBar then returns early.
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(cancelable);
        }
    }

    // Shows the result on the loading bar, then closes it.
    public void dismissLoadingBar(boolean success, String msg, ProgressLoadingDrawable.LoadListener listener) {
        // Does nothing when no dialog is showing, so the listener is then never given the result.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.updateLoadState(success, msg, listener);
        }
    }
}
