/*
 * Sends a tapped card item to a screen, and starts cloud games. handleClick picks the route from
 * the item's click event and opens the topic or detail screen by class name through
 * FeedbackLauncher. startGame and startQueuedGame both go through openGameEntry, which builds the
 * registry JSON and starts the entry activity; the two differ only in the isQueue flag. One shared
 * instance handles taps, while game starts are static.
 */
package com.cloud.game.cloudgame.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cloud.game.cloudgame.bean.CGameEntity;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.nbbean.sub.NBEventInfo;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What a tap on a card item does. The item's click event names it: type 1 opens the game's detail
 * page, type 2 its web page (url), type 3 a topic list (bizId = topic tag); an item with no event
 * opens its game's detail page. Games start through the cloud-game entry route (registry 124_1).
 */
public class ClickEventHandler {
    public static final int CLICK_GAME_DETAIL = 1;
    public static final int CLICK_WEB_PAGE = 2;
    public static final int CLICK_SUBJECT = 3;
    private static final ClickEventHandler instance = new ClickEventHandler();

    public static ClickEventHandler getInstance() {
        return instance;
    }

    public void onItemClick(NBItemInfo itemInfo, Context context) {
        handleClick(itemInfo, context);
    }

    public void handleClick(NBItemInfo itemInfo, Context context) {
        if (itemInfo == null || context == null) {
            return;
        }
        NBEventInfo event = itemInfo.getClickEvent();
        // With no event the type defaults to game detail, so the web and topic branches run only
        // with a non-null event. An unknown type, or a web event without a url, also falls to the
        // detail branch.
        int clickType = event != null ? event.getClickType() : CLICK_GAME_DETAIL;
        if (clickType == CLICK_WEB_PAGE && !TextUtils.isEmpty(event.getUrl())) {
            FeedbackLauncher.openWebPage(context, event.getUrl(), event.getTitle(), null, false);
        } else if (clickType == CLICK_SUBJECT) {
            Intent intent = activityIntent(context, "SubjectGameListActivity");
            intent.putExtra("gameTag", event.getBizId());
            intent.putExtra("pageType", String.valueOf(event.getCloudPage()));
            intent.putExtra("img", event.getImage());
            intent.putExtra("cardModuleId", itemInfo.getModuleId());
            // The event's title wins; the module title is used only when the event has none.
            intent.putExtra("cardModuleTitle", TextUtils.isEmpty(event.getTitle()) ? itemInfo.getModuleTitle() : event.getTitle());
            FeedbackLauncher.openActivity(context, intent, null);
        } else {
            // The game id is looked for in this order: the event's, then the item's own, then its
            // game's. For example, an event with an empty id on an item with id "7" opens game 7.
            // If none is found, the tap does nothing.
            String cloudGameId = event != null && !TextUtils.isEmpty(event.getCloudGameId())
                    ? event.getCloudGameId() : itemInfo.getCloudGameId();
            if (TextUtils.isEmpty(cloudGameId) && itemInfo.getGame() != null) {
                cloudGameId = itemInfo.getGame().getCloudGameId();
            }
            if (TextUtils.isEmpty(cloudGameId)) {
                return;
            }
            Intent intent = activityIntent(context, "GameDetailActivity");
            intent.putExtra("cloud_game_id", cloudGameId);
            if (itemInfo.getGame() != null) {
                CGameEntity entity = new CGameEntity();
                entity.setGame(itemInfo.getGame());
                // The game goes along as a Parcelable entity only when the item carries one.
                intent.putExtra("cloud_game_entry", (Parcelable) entity);
            }
            FeedbackLauncher.openActivity(context, intent, null);
        }
    }

    /** Starts the game in the cloud: the cloud-game entry page queues for it and plays it. */
    public static void startGame(Context context, CGameInfoBean gameInfo, Map<String, String> pingbackMap) {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.getCloudGameId())) {
            return;
        }
        openGameEntry(context, gameInfo.getCloudGameId(), false);
    }

    /** Goes back to the game the user is queued for. */
    public static void startQueuedGame(Context context, NBItemInfo itemInfo, Map<String, String> pingbackMap) {
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.getCloudGameId())) {
            return;
        }
        openGameEntry(context, itemInfo.getCloudGameId(), true);
    }

    private static void openGameEntry(Context context, String cloudGameId, boolean queued) {
        JSONObject bizParams = new JSONObject();
        JSONObject reg = new JSONObject();
        try {
            bizParams.put("biz_sub_id", "1");
            // A query string, for example gameId=7&fromId=1&isQueue=1 for a queued game 7; a fresh
            // start sends isQueue=0.
            bizParams.put("biz_dynamic_params", "gameId=" + cloudGameId + "&fromId=1&isQueue=" + (queued ? 1 : 0));
            bizParams.put("biz_extend_params", "");
            bizParams.put("biz_statistics", "");
            reg.put("biz_id", "124");
            reg.put("biz_plugin", "qiyicloudgame");
            reg.put("biz_params", bizParams);
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.velreren.video.cloudgame.app.CloudGameInstaller");
        intent.putExtra("reg_key", reg.toString());
        // A context that is not an activity, such as the application, can start an activity only
        // with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent activityIntent(Context context, String name) {
        Intent intent = new Intent();
        // Activities are named as strings within the app's package, so renaming an activity class
        // breaks its route without a compile error.
        intent.setClassName(context.getPackageName(), "com.cloud.game.cloudgame.activity." + name);
        return intent;
    }
}
