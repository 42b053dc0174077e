package com.cloud.game.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.bizjump.BizJumpHelper;

/**
 * Opens what a tapped push notification points at: its extra "NotificationMessage" is a jump
 * (BizJump JSON) as outside apps send it; without a valid one the main screen opens.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent jump = new Intent();
        jump.putExtra("plugin_intent_jump_extra", getIntent().getStringExtra("NotificationMessage"));
        BizJumpHelper helper = new BizJumpHelper();
        helper.parse(this, jump);
        if (helper.isValid()) {
            helper.jump(this, jump);
        } else {
            CloudGameMainActivity.start(this, 0, null);
        }
        finish();
    }
}
