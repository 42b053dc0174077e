/*
 * Turns a response code from the launching intent into a stored result code, a toast and
 * statistics, then closes at once without a layout. ShareResultTransfer carries the ShareBean and
 * result code between this entry point and the share flow; the bean is read for statistics before
 * being cleared.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.baselib.utils.app.AppIntentUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class SinaEntryActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 is the default, so a missing intent, missing extras or missing key all take the code-3
        // branch.
        int code = 3;
        if (getIntent() != null && (getIntent().getExtras()) != null) {
            code = AppIntentUtils.getIntExtra(getIntent(), "_weibo_resp_errcode", 3);
        }
        switch (code) {
            // Records statistics and result code 1; the success toast shows only when the bean
            // asks for it.
            case 0:
                deliverShareResult();
                ShareResultTransfer.getInstance().setResultCode(1);
                String message = getString(ShareResource.string.sns_share_success);
                ShareBean bean = ShareResultTransfer.getInstance().getShareBean();
                if (bean != null && bean.isShowSuccessResultToast()) {
                    ShareToastHolder.showToast(QyContext.getAppContext(), message);
                }
                break;
            case 1:
                // Result code 3 and a cancel toast, with no statistics.
                ShareResultTransfer.getInstance().setResultCode(3);
                String msg = getString(ShareResource.string.sns_share_cancel);
                ShareToastHolder.showToast(QyContext.getAppContext(), msg);
                break;
            case 3:
                // Same statistics and result code 1 as case 0, but the toast text is an empty
                // string.
                deliverShareResult();
                ShareResultTransfer.getInstance().setResultCode(1);
                String message1 = "";
                ShareToastHolder.showToast(QyContext.getAppContext(), message1);
                break;
            default:
                // Any other code stores result code 2 and shows the failure toast.
                ShareResultTransfer.getInstance().setResultCode(2);
                ShareToastHolder.showToastById(QyContext.getAppContext(), ShareResource.string.sns_share_fail);
                break;
        }
        // Runs for every code; the shared bean is cleared only after deliverShareResult has read
        // it.
        ShareStatistics.onShareEnd(this);
        ShareResultTransfer.getInstance().setShareBean(null);
        finish();
    }
    
    private void deliverShareResult() {
        
        // Reads the bean from ShareResultTransfer at call time, so it must run before
        // setShareBean(null).
        ShareDeliver.sendShareSuccessStatistics(QyContext.getAppContext(), ShareResultTransfer.getInstance().getShareBean());
    }
}
