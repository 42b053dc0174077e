/*
 * Used in three steps. parse reads and decodes the extra, isValid checks that the path down to the
 * business parameters exists, and only after that may jump run, since jump follows that path
 * without checks. parse clears any earlier result first, so a missing extra or bad JSON leaves the
 * helper invalid instead of holding an older jump.
 */
package com.cloud.game.cloudgame.bizjump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * Reads the jump an outside app asks for (extra "plugin_intent_jump_extra", a BizJump JSON) and
 * opens its page. biz_sub_id "2" opens a game's detail page (dynamic params cloudGameId=…), "3" a
 * web page (an http or https url=…); any other opens the main screen on the tab in
 * gameCenter=… (1-based).
 */
public class BizJumpHelper {
    private BizJump bizJump;

    public void parse(Context context, Intent intent) {
        bizJump = null;
        String json = intent != null ? intent.getStringExtra("plugin_intent_jump_extra") : null;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            bizJump = new Gson().fromJson(json, BizJump.class);
        } catch (JsonSyntaxException e) {
            bizJump = null;
        }
    }

    public boolean isValid() {
        return bizJump != null && bizJump.getData() != null && bizJump.getData().getBizParams() != null;
    }

    public void jump(Context context, Intent intent) {
        BizParamsEntity params = bizJump.getData().getBizParams();
        // The dynamic parameters are a query string without the '?', so one is put in front to
        // read them with Uri. For example, "cloudGameId=42&x=1" becomes "?cloudGameId=42&x=1", and
        // getQueryParameter("cloudGameId") gives "42". Missing parameters give an empty query.
        Uri dynamic = Uri.parse("?" + (params.getBizDynamicParams() != null ? params.getBizDynamicParams() : ""));
        // Sub id 2 without a game id, or 3 without an http or https url, falls through to the main
        // screen.
        if ("2".equals(params.getBizSubId()) && !TextUtils.isEmpty(dynamic.getQueryParameter("cloudGameId"))) {
            Intent detail = new Intent();
            detail.setClassName(context.getPackageName(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
            detail.putExtra("cloud_game_id", dynamic.getQueryParameter("cloudGameId"));
            detail.putExtra("cloud_open_home", "1");
            FeedbackLauncher.openActivity(context, detail, null);
        } else if ("3".equals(params.getBizSubId()) && URLUtil.isNetworkUrl(dynamic.getQueryParameter("url"))) {
            FeedbackLauncher.openWebPage(context, dynamic.getQueryParameter("url"), "", null, false);
        } else {
            HashMap<String, String> extra = new HashMap<>();
            if (!TextUtils.isEmpty(dynamic.getQueryParameter("gameCenter"))) {
                extra.put("gameCenter", dynamic.getQueryParameter("gameCenter"));
            }
            CloudGameMainActivity.start(context, 0, extra);
        }
    }
}
