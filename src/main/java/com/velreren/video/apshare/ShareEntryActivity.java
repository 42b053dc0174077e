/*
 * Pass-through activity that forwards its launching intent to SharePluginHelper as a share
 * response and finishes within the same onCreate call.
 */
package com.velreren.video.apshare;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.baselib.utils.app.AppIntentUtils;
import com.velreren.baselib.utils.ui.ActivityUtils;
import com.velreren.share.util.SharePluginHelper;
import com.velreren.share.wrapper.debug.DebugLogger;

public class ShareEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // processIntent runs before super.onCreate, ahead of the framework's own setup for this
        // activity.
        AppIntentUtils.processIntent(getIntent());
        super.onCreate(savedInstanceState);
        ActivityUtils.applyMode(this, 1);
        if (getIntent() != null) {
            // A RuntimeException from sending the response is only logged, so finish still runs
            // and the activity does not stay open.
            try {
                SharePluginHelper.sendShareResponse(this, getIntent());
            } catch (RuntimeException e) {
                DebugLogger.log("ShareEntryActivity", " startPluginAPResp " + e);
            }
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
