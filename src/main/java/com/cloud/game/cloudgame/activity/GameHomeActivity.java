/*
 * Entry activity. On create it reports a page hit and a launch, then lets BizJumpHelper parse the
 * intent. A valid target is jumped to; otherwise CloudGameMainActivity opens and this activity
 * finishes. New intents get the same jump-or-fallback choice without the launch reports.
 */
package com.cloud.game.cloudgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.cloud.game.cloudgame.bizjump.BizJumpHelper;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.HashMap;

/**
 * 云游戏入口页, 根据intent跳转, 无法跳转时打开主页
 */
public class GameHomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BizJumpHelper helper = new BizJumpHelper();
        helper.parse(this, getIntent());
        // Reported before the jump decision, so both the valid and invalid paths send it.
        reportLaunch();
        // With no valid target, it falls back to the main activity and closes itself.
        if (!helper.isValid()) {
            CloudGameMainActivity.start(
                    this,
                    1069,
                    null);
            finish();
        } else {
            // On a valid target this activity does not finish itself here.
            helper.jump(this, getIntent());
        }
    }

    private void reportLaunch() {
        // 上报pageHit
        PingbackReporter.sendPageHit();

        // 上报启动
        HashMap<String, String> params = new HashMap<>();
        // Launch params are a fresh map with "be" and "sc", independent of any page map.
        PingbackUtils.put(params, "be", "1");
        PingbackUtils.put(params, "sc", "ygame_base");

        PingbackReporter.sendLaunch(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BizJumpHelper helper = new BizJumpHelper();
        // Parses the new intent with a fresh helper, so no state from the launch intent carries
        // over.
        helper.parse(this, intent);
        if (helper.isValid()) {
            helper.jump(this, intent);
        } else {
            CloudGameMainActivity.start(
                    this,
                    1069,
                    null);
            finish();
        }
    }

    @Override
    public Resources getResources() {
        // Loads installed split resources on each lookup before returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
