/*
 * Collects a free-text game suggestion and reports it through a click pingback. Both listeners
 * copy the shared pingbackMap ("sc", "rp") and add their own "ps" value before sending. On submit,
 * non-blank text is reported under "text_box" and the activity closes. Blank input shows a prompt,
 * reports the click without text and keeps the page open.
 */
package com.cloud.game.cloudgame.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.cloud.game.app.yungame.R;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.HashMap;
import java.util.Map;

public class FeedBackGameActivity extends Activity {
    private GCCommonTitleLayout titleLayout;
    private EditText suggestEdit;
    private Button submitButton;

    /**
     * Base pingback keys filled in initView. Listeners copy this map and never write per-click
     * keys into it.
     */
    protected HashMap<String, String> pingbackMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_game_layout);
        initView();
    }

    private void initView() {
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.feedback_game_layout);
        titleLayout.setTitle(getString(R.string.game_feedback_title));
        titleLayout.setReferPage("gamefeedback");
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();

        suggestEdit = (EditText) findViewById(R.id.et_suggest_games);
        submitButton = (Button)findViewById(R.id.btn_feedback_game);

        PingbackUtils.put(pingbackMap, "sc", "ygame_base");
        PingbackUtils.put(pingbackMap, "rp", "gamefeedback");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying keeps "ps" and "text_box" out of pingbackMap, so later clicks start from
                // the same base keys.
                Map<String, String> params = PingbackUtils.copy(pingbackMap);
                PingbackUtils.put(params, "ps", "submit");

                String content = suggestEdit.getText().toString().trim();
                // Input is trimmed first, so text made only of spaces counts as empty and takes
                // the prompt branch, which also sends the click.
                if (!TextUtils.isEmpty(content)) {
                    PingbackUtils.put(params, "text_box", content);
                    PingbackReporter.sendClick(params);
                    ToastUtils.showToast("感谢您的积极反馈，我们将努力满足您的要求~");
                    finish();
                } else {
                    ToastUtils.showToast("快写下您想玩的游戏再提交吧！");
                    PingbackReporter.sendClick(params);
                }
            }
        });

        suggestEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = PingbackUtils.copy(pingbackMap);
                PingbackUtils.put(params, "ps", "textbox");
                PingbackReporter.sendClick(params);
            }
        });
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so resources from installed split APKs are loaded into
        // this activity before they are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
