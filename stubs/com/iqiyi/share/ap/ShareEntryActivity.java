// Stand-in for the share plugin's (com.iqiyi.share) Alipay entry page (the plugin is not served): the host hands it Alipay's reply to a share in extra "shareRespIntent", and Alipay's error code (extra "_alipay_resp_errcode": 0 done, -2 cancelled, any other or none failed) answers the Alipay share the plugin sent last.
package com.iqiyi.share.ap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iqiyi.share.ShareTransferActivity;

public class ShareEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent resp = getIntent().getParcelableExtra("shareRespIntent");
        int errCode = resp == null ? -1 : resp.getIntExtra("_alipay_resp_errcode", -1);
        if (!ShareTransferActivity.answerAlipay(this, errCode)) {
            Log.w("SharePlugin", "an Alipay reply with no Alipay share waiting");
        }
        finish();
    }
}
