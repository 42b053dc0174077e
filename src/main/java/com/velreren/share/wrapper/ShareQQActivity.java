package com.velreren.share.wrapper;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.model.ShareResultTransfer;

/**
 * Stand-in for the QQ SDK's share page (the QQ open SDK is not in this build): it receives the
 * ShareBean in extra "bundle" / "bean" and, with no SDK to hand it to, reports the share failed.
 */
public class ShareQQActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareResultTransfer.getInstance().setResultCode(2);
        finish();
    }
}
