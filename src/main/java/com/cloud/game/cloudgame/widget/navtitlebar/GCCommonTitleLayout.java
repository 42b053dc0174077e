/*
 * Title bar with back, close, share, sign, message, search, setting and user-avatar controls, plus
 * a status-bar-height placeholder and a bottom line. setupView looks up the child views, routes
 * ten clickable controls to the single onClick, shows the logged-in user's avatar and sizes the
 * placeholder. onClick builds click pingbacks from the shared pingbackParams map, which
 * setReferPage fills. It then hands the event to whichever optional listener the host has set.
 * Many public setters null-check their view first, so calling them before setupView changes
 * nothing.
 */
package com.cloud.game.cloudgame.widget.navtitlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.DensityUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.StatusBarUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.BaseContainerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

public class GCCommonTitleLayout extends BaseContainerView implements View.OnClickListener, PassportUtils.AccountListener {
    /**
     * 标题栏的主视图
     */
    private RelativeLayout contentLayout;
    /**
     * Text inside the search entry, written by setSearchHint.
     */
    private TextView searchText;
    /**
     * 标题栏（子视图）的标题控件
     */
    private TextView titleText;
    /**
     * 标题栏（子视图）的返回控件
     */
    private ImageView backIcon;
    /**
     * 标题栏（子视图）的关闭控件
     */
    private ImageView closeIcon;
    /**
     * 标题栏（子视图）的设置控件
     */
    private ImageView settingIcon;
    /**
     * 标题栏（子视图）的用户控件
     */
    private SimpleDraweeView userIcon;
    /**
     * Clickable wrapper around userIcon; onClick receives clicks on this layout, not on the icon,
     * and hideUserIcon hides this layout.
     */
    private RelativeLayout userIconLayout;
    /**
     * 标题栏（子视图）的分享控件
     */
    private ImageView shareIcon;
    /**
     * Clickable icon inside messageLayout; its visibility is controlled through messageLayout, not
     * directly.
     */
    private ImageView messageIcon;
    private ImageView signIcon;
    /**
     * Unread dot; updateMessageState hides it with INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    private View messageRedPoint;
    /**
     * 标题栏（子视图）的游戏图标
     */
    private SimpleDraweeView gameThumbIcon;
    /**
     * Shown by showLogoAndHideBack; onClick receives its clicks but ignores them.
     */
    private ImageView appLogo;
    /**
     * 标题栏（子视图）的右侧布局
     */
    private FrameLayout rightLayout;
    /**
     * 标题栏（子视图）的“状态栏占位”空白试图
     */
    private View statusBarPlaceholderView;
    /**
     * 标题栏（子视图）的底部线
     */
    private View bottomLineView;

    /**
     * Shown or removed from layout by setCenterLayVisible.
     */
    private View centerLayout;

    /**
     * Clickable search entry; setSearchBackground and getSearchBackground work on its background.
     */
    private LinearLayout searchLayout;

    /**
     * Wrapper whose visibility setMessageIconVisible and updateMessageState both control.
     */
    private View messageLayout;

    /**
     * Optional host callbacks. When a callback is null, share clicks do nothing, while sign and
     * message clicks still send their pingback.
     */
    private ShareClickListener shareClickListener;
    private SignClickListener signClickListener;
    private MessageClickListener messageClickListener;
    private WebViewCloseListener webViewCloseListener;
    /**
     * When set, this runs instead of goBack on back clicks.
     */
    private View.OnClickListener backClickListener;
    /**
     * Layout colored by setTitleBgColor.
     */
    private View titleBgLayout;


    public GCCommonTitleLayout(@NonNull Context context) {
        super(context);
    }

    public GCCommonTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.common_title_layout;
    }

    @Override
    protected void setupView(View view) {
        // Registers this view for account callbacks such as onLogout.
        PassportUtils.getInstance().registerLoginListener(this);
        titleText = view.findViewById(R.id.common_title_tv);
        backIcon = view.findViewById(R.id.common_title_back);
        closeIcon = view.findViewById(R.id.common_title_close);
        contentLayout = view.findViewById(R.id.common_title_layout);
        centerLayout = view.findViewById(R.id.rl_title_center_layout);
        statusBarPlaceholderView = view.findViewById(R.id.status_bar_placeholder_view);
        bottomLineView = view.findViewById(R.id.common_title_bottom_line);
        gameThumbIcon = view.findViewById(R.id.common_title_game_icon_thumbnail);
        appLogo = view.findViewById(R.id.iv_app_logo);
        rightLayout = view.findViewById(R.id.common_title_right_layout);
        searchLayout = view.findViewById(R.id.common_title_center_search_ly);
        settingIcon = view.findViewById(R.id.common_title_right_setting);
        userIcon = view.findViewById(R.id.common_title_right_user_icon);
        userIconLayout = view.findViewById(R.id.common_title_user_icon_ly);
        shareIcon = view.findViewById(R.id.common_title_right_share);
        messageLayout = view.findViewById(R.id.ll_title_message);
        messageIcon = view.findViewById(R.id.iv_message);
        messageRedPoint = view.findViewById(R.id.v_message_red_point);
        signIcon = view.findViewById(R.id.common_title_right_sign);
        titleBgLayout = view.findViewById(R.id.ll_common_title_bg);
        searchText = view.findViewById(R.id.common_title_right_search_tv);
        bindClickListeners();
        // The avatar is set only when the user is logged in and has a non-empty icon URL;
        // otherwise userIcon keeps its layout default.
        if (PassportUtils.isLoggedIn() && !TextUtils.isEmpty(PassportUtils.getUserIcon()))
            userIcon.setImageURI(PassportUtils.getUserIcon());
        // Fully transparent root background (alpha 0), so any visible color comes from child views
        // such as titleBgLayout.
        setBackgroundColor(0x00000000);
        // The placeholder takes the status bar's height, so the bar's content sits below the
        // status bar.
        ViewUtils.setHeight(statusBarPlaceholderView, StatusBarUtils.getStatusBarHeight(context));
    }

    /**
     * All ten controls share this one listener, and onClick tells them apart by comparing view
     * identity.
     */
    private void bindClickListeners() {
        ViewUtils.setOnClickListener(this.backIcon, this);
        ViewUtils.setOnClickListener(this.closeIcon, this);
        ViewUtils.setOnClickListener(this.settingIcon, this);
        ViewUtils.setOnClickListener(this.userIconLayout, this);
        ViewUtils.setOnClickListener(this.shareIcon, this);
        ViewUtils.setOnClickListener(this.titleText, this);
        ViewUtils.setOnClickListener(this.searchLayout, this);
        ViewUtils.setOnClickListener(this.appLogo, this);
        ViewUtils.setOnClickListener(this.signIcon, this);
        ViewUtils.setOnClickListener(this.messageIcon, this);
    }


    /**
     * Stores the referring page id under "rp" and the block name "top_bar" under "bk" in
     * pingbackParams, which the click branches copy. Call it before clicks happen so their
     * pingbacks carry these keys.
     */
    public void setReferPage(String referId) {
        PingbackUtils.put(pingbackParams, "rp", referId);
        PingbackUtils.put(pingbackParams, "bk", "top_bar");
    }

    /**
     * Returns the field itself, so entries the caller adds or removes show up in later click
     * pingbacks.
     */
    public Map<String, String> getPingbackMap() {
        return pingbackParams;
    }

    /**
     * Each reporting branch adds its own "ps" value to a map taken from pingbackParams. For
     * example, after setReferPage("home"), a back click reports rp=home, bk=top_bar and
     * ps=back_button.
     */
    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            // back button
            Map<String, String> pingbackMap = PingbackUtils.copy(pingbackParams);
            PingbackUtils.put(pingbackMap, "ps", "back_button");
            PingbackReporter.sendClickPingback(pingbackMap);
            // A host listener fully replaces goBack; the pingback above has already been sent in
            // both cases.
            if (backClickListener != null) {
                backClickListener.onClick(v);
            } else {
                goBack();
            }
        } else if (v == closeIcon) {
            if (webViewCloseListener != null) {
                webViewCloseListener.onClose();
            }
        } else if (v == userIconLayout) {
            if (PassportUtils.isLoggedIn()) {
                Map<String, String> pingbackMap = PingbackUtils.copy(pingbackParams);
                PingbackUtils.put(pingbackMap, "block", "toptab");
                PingbackUtils.put(pingbackMap, "action", "click");
                PingbackUtils.put(pingbackMap, "rseat", "logged");
            } else {
                Map<String, String> pingbackMap = PingbackUtils.copy(pingbackParams);
                PingbackUtils.put(pingbackMap, "block", "toptab");
                PingbackUtils.put(pingbackMap, "action", "click");
                PingbackUtils.put(pingbackMap, "rseat", "Login");
            }
        } else if (v == searchLayout) {
            //search button
            HashMap<String, String> searchPingbackMap = new HashMap<>(pingbackParams);
            PingbackUtils.put(searchPingbackMap, "ps", "search");
            PingbackReporter.sendClickPingback(searchPingbackMap);
            FeedbackLauncher.startSearch(getContext(), searchPingbackMap);
        } else if (v == settingIcon) {
            Map<String, String> tmp = PingbackUtils.copy(pingbackParams);
            PingbackUtils.put(tmp, "block", "toptab");
            PingbackUtils.put(tmp, "rseat", "set");

        } else if (v == shareIcon) {
            // Without a share listener the click returns at once and sends no pingback.
            if (shareClickListener == null) {
                return;
            }
            shareClickListener.onShareStart();
        } else if (v == titleText || v == appLogo) {
            // 标题和图标点击不做处理
        } else if (v == signIcon) {
            // The pingback goes out before the listener check, so sign clicks are reported even
            // when no listener is set.
            Map<String, String> tmp = PingbackUtils.copy(pingbackParams);
            PingbackUtils.put(tmp, "ps", "sign");
            PingbackReporter.sendClickPingback(tmp);
            if (signClickListener == null) {
                return;
            }
            signClickListener.onSignClick();
        } else if (v == messageIcon) {
            // Like sign clicks, the message click is reported with ps=news before the listener is
            // checked.
            HashMap<String, String> tmp = PingbackUtils.copyToHashMap(pingbackParams);
            PingbackUtils.put(tmp, "ps", "news");
            PingbackReporter.sendClickPingback(tmp);
            if (messageClickListener == null) {
                return;
            }
            messageClickListener.onMessageClick();
        }
    }

    /**
     * Callback for share icon clicks, set with setShareStartListener.
     */
    public interface ShareClickListener {
        void onShareStart();
    }

    public interface SignClickListener {
        void onSignClick();
    }

    public interface MessageClickListener {
        void onMessageClick();
    }

    /**
     * 隐藏后退图标
     */
    public void hideBackIcon() {
        ViewUtils.setVisibility(backIcon, View.GONE);
    }

    public void setShareIcon(int resId) {
        if (shareIcon != null) {
            // decodeResource turns the resource into a bitmap, so resId must point to a decodable
            // bitmap image; for a resource it cannot decode, it returns null.
            shareIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    public void setSignIconVisible(int visibility) {
        if (signIcon != null) {
            ViewUtils.setVisibility(signIcon, visibility);
        }
    }

    public void setMessageIconVisible(int visibility) {
        if (messageLayout != null) {
            ViewUtils.setVisibility(messageLayout, visibility);
        }
    }

    public void setCloseIconVisible(int visibility) {
        if (closeIcon != null) {
            ViewUtils.setVisibility(closeIcon, visibility);
        }
    }

    public void setShareIconVisible(int visibility) {
        if (shareIcon != null) {
            ViewUtils.setVisibility(shareIcon, visibility);
        }
    }

    /**
     * 设置标题的颜色
     */
    public void setTitleTextColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    /**
     * 设置标题的显示位置 如中间,居左
     *
     * @param gravity 中间或者靠左
     */
    public void setTitleGravity(int gravity) {
        if (titleText != null) {
            titleText.setGravity(gravity);
        }
    }

    /**
     * 标题图标显示，后退图标隐藏
     */
    public void showLogoAndHideBack() {
        ViewUtils.setVisibility(this.appLogo, View.VISIBLE);
        ViewUtils.setVisibility(this.backIcon, View.GONE);
    }

    public void setCenterLayVisible(boolean visible) {
        // false uses GONE, so the center area gives up its space instead of leaving a gap.
        ViewUtils.setVisibility(this.centerLayout, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 替换后退按钮
     */
    public void setBackIcon(int resId) {
        if (backIcon != null) {
            // Uses the same bitmap decoding as setShareIcon, so the same resource limits apply.
            backIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    public View getStatusBarPlaceholder() {
        return statusBarPlaceholderView;
    }


    /**
     * 获取标题视图
     */
    public RelativeLayout getContent() {
        return contentLayout;
    }

    /**
     * 隐藏标题栏右侧的用户图标
     */
    public void hideUserIcon() {
        if (userIconLayout != null) {
            userIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新消息按钮的显示和红点
     *
     * @param isGone    是否隐藏消息入口
     * @param hasRedDot 是否显示红点
     */
    public void updateMessageState(boolean isGone, boolean hasRedDot) {
        // The two flags are applied independently; for example, (false, false) shows the entry
        // without a dot, and (true, true) hides the entry while the dot's own state becomes
        // VISIBLE.
        ViewUtils.setVisibility(messageLayout, isGone ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(messageRedPoint, hasRedDot ? View.VISIBLE : View.INVISIBLE);
    }

    public void goBack() {
        // Works only when context is an Activity; any other context makes the cast throw, and the
        // exception is logged instead of propagating.
        try {
            ((Activity) context).onBackPressed();
        } catch (Exception e) {
            GLog.e("GCCommonTitleLayout", e.getMessage());
        }
    }

    /**
     * 修改搜索入口背景图
     */
    public void setSearchBackground(int resId) {
        if (searchLayout != null) {
            searchLayout.setBackgroundResource(resId);
        }
    }

    public Drawable getSearchBackground() {
        // Returns null when the search entry was not found during setup.
        if (searchLayout != null) {
            return searchLayout.getBackground();
        }
        return null;
    }

    /**
     * 设置标题的内容
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置标题的内容
     */
    public void setTitle(int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    /**
     * 设置标题的 alpha 值
     */
    public void setTitleAlpha(float alpha) {
        if (titleText != null) {
            titleText.setAlpha(alpha);
        }

        // The game thumbnail gets the same alpha, so it fades together with the title text.
        if (gameThumbIcon != null) {
            gameThumbIcon.setAlpha(alpha);
        }
    }

    /**
     * 设置标题的最大长度
     */
    public void setTitleMaxEms(int maxEms) {
        if (titleText != null) {
            titleText.setMaxEms(maxEms);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示状态栏
     */
    public void showStatusBar() {
        if (statusBarPlaceholderView != null) {
            // Replaces the placeholder's params with LinearLayout ones: full width and status-bar
            // height.
            statusBarPlaceholderView.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    StatusBarUtils.getStatusBarHeight(context))));
            statusBarPlaceholderView.setVisibility(View.VISIBLE);
            // Also makes the whole title bar visible, not just the placeholder.
            show();
        }
    }

    public void setTitleBgColor(int color) {
        if (titleBgLayout != null) {
            titleBgLayout.setBackgroundColor(color);
        }
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        if (statusBarPlaceholderView != null) {
            // Only the placeholder is hidden; unlike showStatusBar, this leaves the title bar's
            // own visibility unchanged.
            statusBarPlaceholderView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部线
     */
    public void showBottomLine() {
        // Acts only when the line is GONE, so a line that is INVISIBLE stays invisible.
        if (bottomLineView != null && bottomLineView.getVisibility() == View.GONE) {
            bottomLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部线
     */
    public void hideBottomLine() {
        // Acts only when the line is VISIBLE; an INVISIBLE line is left as it is.
        if (bottomLineView != null && bottomLineView.getVisibility() == View.VISIBLE) {
            bottomLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示右侧布局
     */
    public void showRightLayout() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右侧布局
     */
    public void hideRightLayout() {
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
    }

    public void onLogout() {

    }

    public void setLightTheme() {
        setBackIcon(R.drawable.common_title_back_light);
        setShareIcon(R.drawable.icon_share_white);
    }

    public void setDarkTheme() {
        setBackIcon(R.drawable.common_title_back_dark);
        setShareIcon(R.drawable.icon_share_white_dark);
    }

    /**
     * 按模式切换标题颜色和图标样式
     */
    public void setTitleMode(int mode) {
        // Mode 1 uses the color_meta_title text color with the dark icons. Any other value, 2
        // included, gives text color -1 (0xFFFFFFFF, opaque white) with the light icons.
        if (mode == 1) {
            setTitleTextColor(getResources().getColor(R.color.color_meta_title));
            setDarkTheme();

        } else if (mode == 2) {
            setTitleTextColor(-1);
            setLightTheme();
        } else {
            setTitleTextColor(-1);
            setLightTheme();
        }
    }

    public void setGameThumbIcon(String gameIconUrl) {
        // A null or empty URL returns early and leaves the current thumbnail as it is.
        if (TextUtils.isEmpty(gameIconUrl)) {
            return;
        }
        // loadImage is not given the URL, so the URL travels only as the view's tag. The requested
        // size is 20dp by 20dp, converted to pixels.
        gameThumbIcon.setTag(gameIconUrl);
        ImageLoader.getInstance().loadImage(context, gameThumbIcon, DensityUtils.dip2px(context, 20.0), DensityUtils.dip2px(context, 20.0),
                R.drawable.df_pic_game_icon);
    }

    /**
     * 设置标题栏内容相关布局，不改变标题栏背景的可见性
     */
    public void setTitleContentVisible(int visible) {
        // Accepts a View visibility constant and applies it to contentLayout, the view getContent
        // returns.
        ViewUtils.setVisibility(getContent(), visible);
    }

    public FrameLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * 刷新title中user imageView的icon url
     */
    public void refreshUserIcon() {
        // Unlike setupView, this skips the login and empty-URL checks and sets whatever
        // getUserIcon returns.
        userIcon.setImageURI(PassportUtils.getUserIcon());
    }

    public void setOnBackClickListener(View.OnClickListener backClickListener) {
        // Passing null restores the default goBack on back clicks.
        this.backClickListener = backClickListener;
    }

    public void setSearchHint(String str) {
        ViewUtils.setText(searchText, str);
    }

    public void setWebViewCloseListener(WebViewCloseListener webViewCloseListener) {
        // Used only by close clicks; while it is null, close clicks do nothing at all.
        this.webViewCloseListener = webViewCloseListener;
    }

    /**
     * webview title 中分享icon的点击事件
     */
    public void setShareStartListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * webview title 中签到icon的点击事件
     */
    public void setmSignClickListener(SignClickListener signClickListener) {
        this.signClickListener = signClickListener;

    }

    public void setMessageClickListener(MessageClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;

    }

    public interface WebViewCloseListener {
        void onClose();
    }
}
