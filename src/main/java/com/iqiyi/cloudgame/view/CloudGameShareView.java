/*
 * Horizontal row of share buttons for a cloud game. At construction it asks the share module which
 * platforms exist and keeps the qq, wechat, wechatpyq and link candidates that the module lists.
 * It then adds one icon-and-label item per kept platform, tagged with its platform key. A tap
 * requires setGamePlayEntity to have been called first, because it reports the click to the server
 * through EffectReporter. Only when the reply carries the success code and parseable data does it
 * build a ShareBean from the returned info and hand it to the share module. CloudGameStats calls
 * under one key bracket the request and that hand-off, and pingbacks are sent on the click and
 * again on a successful share.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.stats.CloudGameStats;
import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.utils.CloudGameReporter;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;
import com.iqiyi.cloudgame.entity.MenuButtonInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;

public class CloudGameShareView extends LinearLayout implements View.OnClickListener{
    private GamePlayEntity playEntity;
    /**
     * Key that groups every CloudGameStats call of this view; the same key is passed to
     * EffectReporter.
     */
    private String statsKey = "bubble.share";
    /**
     * Kept for the error toast shown from the HTTP callback.
     */
    private Context context;


    public CloudGameShareView(Context context) {
        super(context);
        initView(context);
    }

    public CloudGameShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudGameShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        
        ShareBean shareBean = new ShareBean(108);
        // The module's answer is cast to a list of strings, so it must return that type.
        ArrayList<String> shareItems = (ArrayList<String>) ModuleManager.getInstance().getShareModule().getDataFromModule(shareBean);
        // Candidate platforms in display order; items are added from left to right in this order.
        ArrayList<String> targetShareItems = new ArrayList<String>(Arrays.asList("qq", "wechat", "wechatpyq", "link"));
        // When the module's list is empty, all four candidates are shown; otherwise any candidate
        // the module did not list is dropped.
        if (!CollectionUtils.isEmpty(shareItems)) {
            // Removals are collected first and applied after the loop, because removing from
            // targetShareItems while iterating over it would throw
            // ConcurrentModificationException.
            ArrayList<String> toDeleteList = new ArrayList<>();
            for (String item: targetShareItems) {
                if (!shareItems.contains(item)) {
                    toDeleteList.add(item);
                }
            }
            targetShareItems.removeAll(toDeleteList);
        }

        ShareItemFactory factory = new ShareItemFactory();

        for (int i = 0; i < targetShareItems.size(); i++){
            final String target = targetShareItems.get(i);

            //inflate item
            View itemView = factory.createItemView(getContext(), target);
            // onClick reads this tag back to choose the share platform.
            itemView.setTag(target);
            itemView.setOnClickListener(this);

            //add to layout
            LayoutParams layoutParams = new LayoutParams(ScreenUtils.dpToPx(50.0F), LayoutParams.WRAP_CONTENT);
            if (i == 0){
                layoutParams.leftMargin = 0;
            }else {
                layoutParams.leftMargin = ScreenUtils.dpToPx(22.0F);
            }
            this.addView(itemView, layoutParams);
        }
    }

    /**
     * Inflates one share item and sets its icon and label for a platform key; for an unknown key
     * the item keeps the layout's default icon and text. The icon and label fields only ever hold
     * the views of the most recent item.
     */
    private class ShareItemFactory{
        private ImageView icon;
        private TextView label;

        public View createItemView(Context context, String type){
            // Inflated without a parent, so the LayoutParams given later to addView are the ones
            // that apply.
            final View itemView = LayoutInflater.from(context).inflate(CloudGameResources.LayoutRes.cloud_game_share_item, null, false);
            icon = (ImageView) itemView.findViewById(CloudGameResources.IdRes.cg_share_icon);
            label = (TextView) itemView.findViewById(CloudGameResources.IdRes.cg_share_text);
            switch (type){
                case "qq":
                    icon.setBackground(context.getResources().getDrawable(CloudGameResources.DrawableRes.cloud_game_share_qq));
                    label.setText("QQ");
                    break;
                case "wechat":
                    icon.setBackground(context.getResources().getDrawable(CloudGameResources.DrawableRes.cloud_game_share_wechat));
                    label.setText("微信");
                    break;
                case "wechatpyq":
                    icon.setBackground(context.getResources().getDrawable(CloudGameResources.DrawableRes.cloud_game_share_wf));
                    label.setText("朋友圈");
                    break;
                case "link":
                    icon.setBackground(context.getResources().getDrawable(CloudGameResources.DrawableRes.cloud_game_share_link));
                    label.setText("复制链接");
                    break;
                default:
                    break;
            }

            return itemView;
        }
    }

    /**
     * Must be set before any item is tapped, since onClick dereferences the entity without a
     * check.
     */
    public void setGamePlayEntity(GamePlayEntity gamePlayEntity) {
        this.playEntity = gamePlayEntity;
    }

    @Override
    public void onClick(View v) {
        // Only share items carry a tag; views without one are ignored.
        if (v.getTag() == null) {
            return;
        }

        final String shareType = (String) v.getTag();
        // The flag sent to the server is 1 when isFirstMenu returns false for the share button,
        // and 0 otherwise.
        final boolean isFirstClick = !playEntity.isFirstMenu(MenuButtonType.SHARE);
        final MenuButtonEntity entity = playEntity.getMenuButtonEntity(MenuButtonType.SHARE);
        // Stats for this key are initialised and started on every tap, so timing runs from the
        // moment of the click.
        CloudGameStats.getInstance().init(statsKey, "/v1/api/games/bubble", "game.bubble");
        CloudGameStats.getInstance().start(statsKey);
        EffectReporter.buildRequest(playEntity.getGameId(), playEntity.getChannelId(),
                MenuButtonType.SHARE, playEntity.getManufacturer(), entity.getBubbleId(), isFirstClick ? 1 : 0, statsKey)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response, a code other than the expected success value, or data
                        // that MenuButtonInfo cannot parse each go to onErrorResponse, which shows
                        // the network error toast and reports a generic error. Each case then also
                        // reports its own error code and message.
                        if(response == null){
                            this.onErrorResponse(null);
                            CloudGameStats.getInstance().reportError(statsKey, 80120002L, "empty response");
                            return;
                        }
                        DebugLog.d("CloudGameShareView", response.toString());
                        String code = response.optString("code");
                        if(!"A00000".equals(code)){
                            this.onErrorResponse(null);
                            CloudGameStats.getInstance().reportError(statsKey, CloudGameStats.parseErrorCode(code), "code error");
                            return;
                        }

                        JSONObject jsonData = response.optJSONObject("data");
                        MenuButtonInfo menuButtonInfo = MenuButtonInfo.parse(jsonData);
                        if(menuButtonInfo == null){
                            this.onErrorResponse(null);
                            CloudGameStats.getInstance().reportError(statsKey, 80120002L, "empty data");
                            return;
                        }

                        // Success is recorded before sharing starts; the section around
                        // sendDataToModule times only the hand-off to the share module.
                        CloudGameStats.getInstance().reportSuccess(statsKey);
                        // A new ShareBean is built for the share itself, and the tapped platform
                        // is set after filling, so it overrides what fillShareBean sets.
                        ShareBean shareBean = new ShareBean(110);
                        fillShareBean(shareBean, playEntity, menuButtonInfo);
                        shareBean.setPlatform(shareType);
                        CloudGameStats.getInstance().startSection(statsKey);
                        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
                        CloudGameStats.getInstance().endSection(statsKey);

                        // Click pingback per platform; the page name depends on whether the entity
                        // runs on a phone, and a key outside these four sends nothing.
                        if (TextUtils.equals(shareType, "wechat")) {
                            CloudGameReporter.clickPingback(playEntity, playEntity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                            "share_wx_friends");
                        } else if (TextUtils.equals(shareType, "wechatpyq")) {
                            CloudGameReporter.clickPingback(playEntity, playEntity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                                    "share_wx_pyq");
                        } else if (TextUtils.equals(shareType, "qq")) {
                            CloudGameReporter.clickPingback(playEntity, playEntity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                                    "share_qq");
                        } else if (TextUtils.equals(shareType, "link")) {
                            CloudGameReporter.clickPingback(playEntity, playEntity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                                    "share_link");
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        // Called both by the HTTP layer with its exception and by onResponse with
                        // null, so getErrorMessage receives either.
                        ToastUtils.defaultToast(context, context.getResources().getString(CloudGameResources.StringRes.network_error_tips));
                        CloudGameStats.getInstance().reportError(statsKey, 80120001L, CloudGameStats.getErrorMessage(e));
                    }
                });
    }

    /**
     * Copies the orientation, page fields, title, description, image and link from the server's
     * MenuButtonInfo into the bean. It also attaches a result listener that sends success
     * pingbacks.
     */
    private static void fillShareBean(ShareBean shareBean, final GamePlayEntity entity, final MenuButtonInfo info) {
        // 横竖屏
        shareBean.setLandscape(!entity.isVertical());
        // pingback字段
        shareBean.setRpage("cloudgame");
        shareBean.setFrom(info.getSrc());
        shareBean.setCustomizedSharedItems(new String[]{"wechat", "wechatpyq", "qq", "link"});
        // 标题
        shareBean.setTitle(info.getTitle());
        // 描述
        shareBean.setDes(info.getDesc());
        // 分享头图
        shareBean.setBitmapUrl(info.getIcon());
        // 分享链接
        shareBean.setUrl(info.getH5Url() + "&icon=" + info.getIcon());
        shareBean.context = QyContext.getAppContext();
        shareBean.setShareType(1);
        shareBean.setShowPaopao(false);
        shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int shareStatus, String shareType, String msg) {
                DebugLog.d("CloudGameShareView","shareStatus:" + shareStatus);
                // Only a status of 1 counts as success; any other status sends nothing. A link
                // share has no success pingback.
                if (1 != shareStatus) return;
                if (TextUtils.equals(shareType, "wechat")) {
                    CloudGameReporter.clickPingback(entity, entity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                            "share_wx_friends_suc");
                } else if (TextUtils.equals(shareType, "wechatpyq")) {
                    CloudGameReporter.clickPingback(entity, entity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                            "share_wx_pyq_suc");
                } else if (TextUtils.equals(shareType, "qq")) {
                    CloudGameReporter.clickPingback(entity, entity.isPhone()?"cloud_mobile":"player_activity", "share_panel",
                            "share_qq_suc");
                }
            }
        });

    }


}
