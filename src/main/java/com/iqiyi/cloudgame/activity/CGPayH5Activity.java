/*
 * Shows an H5 payment page by placing a PayWebFragment in cg_pay_container, with the intent's
 * loadUrl and payType passed on as fragment arguments. A GamePayEvent is posted on the event bus
 * when a result with request code 1 arrives, and the activity then finishes. onDestroy posts the
 * event only if that has not happened yet, so resultSent keeps a finished payment from being
 * reported a second time.
 */
package com.iqiyi.cloudgame.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.entity.GamePayEvent;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.eventbus.MessageEventBusManager;

public class CGPayH5Activity extends FragmentActivity {

    private Fragment contentFragment;

    private String loadUrl;
    private String payType;

    /**
     * Set only in onActivityResult and read in onDestroy to decide whether the event still needs
     * posting.
     */
    private boolean resultSent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CloudGameResources.LayoutRes.cg_pay_h5_activity);

        Intent intent = this.getIntent();
        loadUrl = intent.getStringExtra("loadUrl");
        payType = intent.getStringExtra("payType");

        addPayFragment();
    }

    private void addPayFragment() {
        contentFragment = new PayWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        bundle.putString("payType", payType);

        contentFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container instead of stacking another on
        // top of it.
        transaction.replace(CloudGameResources.IdRes2.cg_pay_container, contentFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i("CGPayH5Activity", "onDestroy");
        if (!resultSent) {
            DebugLog.i("CGPayH5Activity", "not send result yet");
            // The event value is 1 when payType is exactly wechat and 2 for anything else,
            // including a null payType.
            MessageEventBusManager.getInstance().post(new GamePayEvent("wechat".equals(payType)? 1: 2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach super; they neither post an event nor finish the
        // activity.
        if (requestCode == 1) {
            DebugLog.i("CGPayH5Activity", "wechat pay finish....");
            MessageEventBusManager.getInstance().post(new GamePayEvent("wechat".equals(payType)? 1: 2));
            resultSent = true;
            finish();
        }
    }

    @Override
    public Resources getResources() {
        // Loads split resources into the base resources on every call before returning them, so
        // CloudGameResources layouts resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
