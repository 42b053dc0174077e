/*
 * Adds a right-hand area to a web container's title bar that holds either a share button or menu
 * items supplied by the page. bindContainer builds the area, the share and more buttons and the
 * drop-down popup, then registers HIDE_MENU and SHOW_MENU native calls that pages use to hide the
 * area or fill it from a JSON menu list. Page progress and page starts drive the default state:
 * past 88% progress the share button is added if the area is empty and no page menu is showing,
 * and a page start clears the area. The menuShowing flag, guarded by the static menuLock, and the
 * container's keep-alive flag decide whether the share button may come back.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.bridge.BridgeRegistry;
import com.iqiyi.webcontainer.bridge.JsCallback;
import com.iqiyi.webcontainer.bridge.NativeCallRegistry;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.config.ActionPrefixHolder;
import com.iqiyi.webcontainer.interactive.ContainerDelegate;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.TitleBar;
import com.iqiyi.webcontainer.model.ActionItem;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.webview.R;

/**
 * 带标题栏的普通WebView标题栏右侧分享和更多菜单
 */
public class TitleBarMenu extends ContainerDelegate {

    /**
     * Both action names are built from the configured prefix once, when the class loads, so a
     * prefix set later does not change them.
     */
    public static final String hideMenuAction = ActionPrefixHolder.getActionPrefix() + "HIDE_MENU";

    public static final String showMenuAction = ActionPrefixHolder.getActionPrefix() + "SHOW_MENU";

    /**
     * Static, so one lock is shared by every instance; it guards the menuShowing flag between the
     * SHOW_MENU handler, progress updates and page starts.
     */
    private static final Object menuLock = new Object();
    /** 右侧布局 . */
    private RelativeLayout titleBarRightLayout;
    /** 分享按钮. */
    private ImageView shareButton;

    /** 更多菜单按钮. */
    private ImageView moreButton;

    /** 更多菜单Popup. */
    private PopupWindow menuPopup;

    /** 更多菜单容器. */
    private LinearLayout menuContainer;

    /**
     * Set in bindContainer and used as the Context for every view built here; most click handlers
     * check it for null again.
     */
    public QYWebContainer container;

    /**
     * True once a page has asked for its own menu; while it is true, progress updates stop putting
     * the share button back, and onPageStarted resets it.
     */
    protected boolean menuShowing;

    /** 是否有菜单. */
    private boolean menuEnabled = false;

    @Override
    public void bindContainer(QYWebContainer container) {
        DebugLog.log("QYWebWndClassImpleAll", "container  ", container, ", getNavigationBar  ", container.getTitleBar());
        this.container = container;
        super.bindTitleBar(this.container.getTitleBar());
        addTitleBarLayout(this.container.getTitleBar());
        initShareButton();
        initMoreButton();
        registerMenuListeners();
    }

    public void registerMenuListeners() {
        // 设置显示菜单项的api，用于隐藏菜单
        NativeCallRegistry.getInstance().register(hideMenuAction,
                new NativeCallRegistry.NativeCallHandler() {

                    @Override
                    public void handle(final Activity activity, final WebCorePanel tpw, final JSONObject data, final JsCallback cb) {
                        // Native calls may arrive off the UI thread, so the view change is posted
                        // to the activity's UI thread; turning keep-alive off stops
                        // refreshTitleBarRight from adding the share button again.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (titleBarRightLayout != null) {
                                    titleBarRightLayout.setVisibility(View.GONE);
                                    DebugLog.log("QYWebWndClassImpleAll", ActionPrefixHolder.getActionPrefix() + "HIDE_MENU", titleBarRightLayout);
                                    if (activity instanceof QYWebContainer) {
                                        ((QYWebContainer) activity).setKeepAlive(false);
                                    }
                                }
                            }
                        });
                    }
                });

        // 设置显示菜单项的api，用于显示菜单
        NativeCallRegistry.getInstance().register(showMenuAction, new NativeCallRegistry.NativeCallHandler() {
            @Override
            public void handle(final Activity activity, final WebCorePanel tpw, final JSONObject data, JsCallback cb) {
                // Returns before touching any state when the page-menu feature is enabled or the
                // right-hand area has not been built.
                if (isMenuEnabled() || titleBarRightLayout == null) {
                    return;
                }
                // menuShowing is set before the UI work is posted, so a progress update that
                // arrives in between already skips the share-button refresh.
                synchronized (menuLock) {
                    DebugLog.log("QYWebWndClassImpleAll", ActionPrefixHolder.getActionPrefix() + "SHOW_MENU will begin \u3002\u3002\u3002\u3002\u3002");
                    menuShowing = true;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DebugLog.log("QYWebWndClassImpleAll", ActionPrefixHolder.getActionPrefix() + "SHOW_MENU  begin");
                        titleBarRightLayout.setVisibility(View.VISIBLE);
                        // 再设置菜单项
                        if (data != null) {
                            // share defaults to true; when a page turns it off, keep-alive is
                            // turned off too so the default share button is not added back later.
                            boolean shareEnabled = data.optBoolean("share", true);
                            if (!shareEnabled && activity instanceof QYWebContainer) {
                                ((QYWebContainer) activity).setKeepAlive(false);
                            }

                            // 菜单项必须是数组
                            List<ActionItem> menus = new ArrayList<>();
                            try {
                                // getJSONArray throws when menus is missing or is not an array,
                                // and the share item is added only after that call, so a missing
                                // menus array leaves the list empty and nothing new is shown, even
                                // with share on.
                                JSONArray menusArray = data.getJSONArray("menus");
                                // 把分享项添加到菜单中
                                if (shareEnabled) {
                                    // The share item goes first, so share on with two link entries
                                    // gives the order share, link 1, link 2.
                                    ActionItem actionItem = new ActionItem();
                                    actionItem.type = "ACTION_SHARE";
                                    actionItem.text = "";
                                    menus.add(actionItem);
                                }

                                for (int i = 0; i < menusArray.length(); i++) {
                                    // Each entry becomes an ACTION_LINK item; missing icon, text
                                    // or link fields become empty strings through optString.
                                    JSONObject menuObj = menusArray.optJSONObject(i);
                                    ActionItem actionItem = new ActionItem();
                                    actionItem.type = "ACTION_LINK";
                                    actionItem.icon = menuObj.optString("icon");
                                    actionItem.text = menuObj.optString("text");
                                    actionItem.link = menuObj.optString("link");
                                    menus.add(actionItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 菜单项必须存在
                            if (menus.size() > 0) {
                                // 菜单项有一项，就直接显示
                                if (menus.size() == 1) {
                                    View menuItem = createMenuItemView(menus.get(0));
                                    showMenuViews(activity, new View[]{menuItem});
                                    DebugLog.log("QYWebWndClassImpleAll", "mTitleBarRightView child count", titleBarRightLayout.getChildCount());
                                    DebugLog.log("QYWebWndClassImpleAll", "mTitleBarRightView height", titleBarRightLayout.getHeight());
                                } else {
                                    View[] menuItems = createMenuItemViews(menus);
                                    showMenuViews(activity, menuItems);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    public RelativeLayout getTitleBarRightLayout() {
        return titleBarRightLayout;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    /**
     * 右侧导航菜单布局
     */
    private void addTitleBarLayout(TitleBar titleBar) {
        // Wrap-content size with END and CENTER_VERTICAL gravity puts the area at the right edge
        // of the title bar, centred vertically.
        titleBarRightLayout = new RelativeLayout(container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleBarRightLayout.setLayoutParams(params);
        titleBar.addView(titleBarRightLayout);
    }

    /**
     * 创建分享按钮，同时设置分享按钮的点击事件
     */
    private void initShareButton() {
        // The button is only built here; refreshTitleBarRight is what adds it to the area. In the
        // host process it gets a fixed 35 dp width, full height and a 3 dp right margin; elsewhere
        // it keeps the default layout params.
        shareButton = new ImageView(container);
        shareButton.setImageResource(R.drawable.webview_share_drawable);
        if (ApplicationContext.mIsHostPorcess) {
            shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dp2px((float) (3.5 * 10)), RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonParams.rightMargin = dp2px(3);
            shareButton.setLayoutParams(buttonParams);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DebugLog.v("QYWebWndClassImpleAll", "onclick");
                if (container == null) {
                    return;
                }
                // Opens the share dialog for the current web view, tagged with the titlebar
                // source.
                WebviewBusinessUtil.showShareDialog(container.getWebContainerView(), "titlebar");
            }
        });
    }

    /**
     * 刷新TitleBar右侧按钮
     */
    public void refreshTitleBarRight() {
        // Acts only while the area is empty, so repeated progress updates add the share button
        // once; it also needs keep-alive, which SHOW_MENU, HIDE_MENU and showMenuViews turn off.
        if (titleBarRightLayout != null && titleBarRightLayout.getChildCount() == 0) {
            if (container.isKeepAlive() && container != null) {
                // 先 remove
                titleBarRightLayout.removeAllViews();
                // 再添加分享按钮
                if (container.getWebContainerView() != null && !StringUtils.isEmpty(container.getWebContainerView().getWebViewConfiguration().mNegativeFeedBackData)
                        && container.getWebContainerView().getWebViewConfiguration().mIsCommercial == 1) {
                    shareButton.setImageResource(R.drawable.webview_more_operation);
                } else {
                    shareButton.setImageResource(R.drawable.webview_share_drawable);
                }
                titleBarRightLayout.addView(shareButton);
                DebugLog.log("QYWebWndClassImpleAll", " mTitleBarRightView.addView(mShareButton)", titleBarRightLayout);
            }
        }
    }

    @Override
    public void onContainerConfig(QYWebContainer container, QYWebContainerConf conf, BridgeRegistry lifecycleListener) {
        super.onContainerConfig(container, conf, lifecycleListener);
    }

    public void showMenuViews(Activity activity, View[] menuItems) {
        // Keep-alive is turned off before the empty check, so even an empty item array stops
        // refreshTitleBarRight from putting the share button over the page menu.
        if (activity instanceof QYWebContainer) {
            ((QYWebContainer) activity).setKeepAlive(false);
        }
        if (menuItems == null || menuItems.length <= 0) {
            return;
        }
        if (menuItems.length == 1) {
            titleBarRightLayout.removeAllViews();
            // A link item with no text has no view.
            if (menuItems[0] != null) {
                titleBarRightLayout.addView(menuItems[0]);
            }
        } else {
            // 先remove 旧的菜单
            titleBarRightLayout.removeAllViews();
            // With several items the title bar shows only the more button, sized like the
            // host-process share button at 35 dp wide with a 3 dp right margin, and the items
            // replace whatever the popup held before.
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dp2px((float) (3.5 * 10)), RelativeLayout.LayoutParams.MATCH_PARENT);
            buttonParams.rightMargin = dp2px(3);
            titleBarRightLayout.addView(moreButton, buttonParams);

            menuContainer.removeAllViews();
            for (View menuView : menuItems) {
                menuContainer.addView(menuView);
            }
        }
    }

    private void initMoreButton() {
        // 菜单
        moreButton = new ImageView(container);
        moreButton.setImageResource(R.drawable.webview_more_operation);
        moreButton.setPadding(0, 0, dp2px(3), 0);
        // 弹出Popup
        initMenuPopup();
    }

    /**
     * 添加更多菜单的容器
     */
    private void initMenuPopup() {
        // Without a container no popup and no more-button click handler are made, leaving
        // menuPopup and menuContainer null; dismissMenuPopup and setMenuBackground check for that.
        if (container == null) {
            return;
        }
        View contentView = LayoutInflater.from(container).inflate(R.layout.phone_common_webview_menu, null);
        menuContainer = (LinearLayout) contentView.findViewById(R.id.common_webview_menu_parent);
        menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 需要设置一下此参数，点击外边可消失
        menuPopup.setFocusable(true);
        // 设置点击menu以外其他地方以及返回键关闭menu
        menuPopup.setOutsideTouchable(true);
        // A fully transparent ColorDrawable gives the popup a background without any visible
        // colour.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        // 设置动画效果
        menuPopup.setAnimationStyle(R.style.top_menu_anim);

        // The more button toggles the popup, dropping it below itself when closed and dismissing
        // it when open.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuPopup != null) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    } else {
                        menuPopup.showAsDropDown(moreButton);
                    }
                }
            }
        });
    }

    /**
     * Builds the view for the single-item case: a share icon, or a text link. Returns null without
     * a container or when the link text is empty, and showMenuViews then adds nothing.
     */
    private View createMenuItemView(final ActionItem item) {
        if (container == null) {
            return null;
        }
        if ("ACTION_SHARE".equals(item.type)) {
            ImageView shareImageView = new ImageView(container);
            shareImageView.setPadding(0, 0, 20, 0);
            // Tapping this icon calls notifyDownload on the web view with the titlebar tag, not
            // the share dialog used by the default share button.
            shareImageView.setImageResource(com.iqiyi.webview.R.drawable.webview_share);
            shareImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示分享面板
                    if (container != null && container.getWebContainerView() != null) {
                        container.getWebContainerView().notifyDownload("titlebar");
                    }
                }
            });

            return shareImageView;
        } else {
            // 显示文字
            String text;
            text = item.text;
            if (StringUtils.isEmpty(text)) {
                return null;
            }
            // Text is cut to its first four characters, so a label of Feedback shows as Feed.
            if (text.length() > 4) {
                text = text.substring(0, 4);
            }
            TextView menuItem = new TextView(container);
            menuItem.setText(text);
            menuItem.setTextColor(Color.parseColor(""));
            menuItem.setTextSize(14);
            menuItem.setPadding(0, 0, 20, 0);

            menuItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The online-service route is opened natively instead of being loaded as a
                    // page; any other link is reloaded in the current web view.
                    if (item.link.equals("iqiyi://router/online_service_new")) {
                        CommonWebViewHelper.getInstance().openOnlineServiceDefault(container, "ONLINE_SERVICE_URL", "https://help.vendor.example/m/?entry=app-help");
                        return;
                    }
                    // 加载菜单链接
                    if (container != null && container.getWebContainerView() != null) {
                        container.getWebContainerView().reloadUrl(item.link);
                    }
                }
            });
            return menuItem;
        }
    }

    /**
     * 创建动态菜单项，有几个菜单项，就建立几个，并给其中的各个控件赋值
     */
    private View[] createMenuItemViews(List<ActionItem> menus) {
        // Inflates one row per item for the popup, in list order, so array indexes match the list;
        // returns null without a container, which showMenuViews treats as nothing to show.
        if (container == null) {
            return null;
        }

        View[] menuItemViews = new View[menus.size()];
        // 动态添加
        int i = 0;
        for (final ActionItem item : menus) {
            final String link = item.link;
            View menuGroup = LayoutInflater.from(container).inflate(com.iqiyi.webview.R.layout.webview_menu_item_dynamic_container, null);
            RelativeLayout menuGroupLayout = menuGroup.findViewById(com.iqiyi.webview.R.id.menu_item_container);

            QiyiDraweeView icon = menuGroup.findViewById(com.iqiyi.webview.R.id.menu_item_icon);
            TextView text = menuGroup.findViewById(com.iqiyi.webview.R.id.menu_item_text_container);
            text.setText(item.text);
            text.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(item.type)) {
                icon.setImageResource(com.iqiyi.webview.R.drawable.webview_menu_item_share);
                // A share row notifies the web view with the titlebar tag and then closes the
                // popup.
                menuGroupLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 显示分享面板
                        if (container != null && container.getWebContainerView() != null) {
                            container.getWebContainerView().notifyDownload("titlebar");
                        }
                        // 隐藏菜单
                        dismissMenuPopup();
                    }
                });
            } else {
                // 添加图标
                int iconResId = getMenuItemIconRes(item.text);
                if (iconResId != -1) {
                    icon.setImageResource(iconResId);
                }
                if (!StringUtils.isEmpty(item.icon)) {
                    Uri uri = Uri.parse(item.icon);
                    icon.setImageURI(uri);
                } else {
                    icon.setVisibility(View.GONE);
                }

                // Link rows reload the page with the item's link and then close the popup; unlike
                // the single-item view, the online-service route gets no native handling here.
                menuGroupLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 加载菜单链接
                        if (container != null && container.getWebContainerView() != null) {
                            container.getWebContainerView().reloadUrl(link);
                        }
                        // 隐藏菜单
                        dismissMenuPopup();
                    }
                });
            }
            menuItemViews[i++] = menuGroup;
        }
        return menuItemViews;
    }

    /**
     * 隐藏Menu菜单
     */
    private void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * 根据菜单文字，来确定图标资源ID
     */
    private int getMenuItemIconRes(String text) {
        if ("".equals(text)) {
            return com.iqiyi.webview.R.drawable.phone_activity_webview_more_menu_record;
        } else if ("".equals(text)) {
            return com.iqiyi.webview.R.drawable.phone_activity_webview_more_menu_modify_info;
        } else if ("".equals(text)) {
            return com.iqiyi.webview.R.drawable.phone_activity_webview_more_menu_contact_service;
        } else {
            // -1 means no built-in icon, and the caller then leaves the icon unset.
            return -1;
        }
    }

    @Override
    public synchronized void onProgressChanged(QYWebContainer container, int newProgress) {
        super.onProgressChanged(container, newProgress);
        if (container != null && container.getWebContainerView() != null
                && container.getWebContainerView().getWebViewConfiguration() != null
                && container.getWebContainerView().getWebViewConfiguration().mHideShareBtn) {
            return;
        }
        synchronized (menuLock) {
            if (newProgress > 88 && !menuShowing) {
                refreshTitleBarRight();
            }
        }
    }

    @Override
    public void onPageStarted(final WebCorePanel panel, WebView tpw, String url, Bitmap favicon) {
        super.onPageStarted(panel, tpw, url, favicon);


        // Keep-alive is turned back on when the panel has a share popup, so the next progress
        // refresh may add the share button again.
        if (panel.getSharePopWindow() != null && (panel.hostActivity instanceof QYWebContainer)) {
            ((QYWebContainer) panel.hostActivity).setKeepAlive(true);
        }

        // Each new page clears the area and resets menuShowing so the previous page's menu does
        // not carry over; the share button then returns through onProgressChanged.
        if (!isMenuEnabled() && titleBarRightLayout != null) {
            titleBarRightLayout.removeAllViews();
            synchronized (menuLock) {
                menuShowing = false;
            }
        }
    }

    /**
     * 设置更多菜单的背景
     */
    @Override
    public void setMenuBackground(Drawable drawable) {
        // Does nothing until initMenuPopup has built the container, or when the drawable is null.
        if (menuContainer != null && drawable != null) {
            menuContainer.setBackgroundDrawable(drawable);
        }
    }

    public ImageView getShareButton() {
        return shareButton;
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    /**
     * 将dp转换成像素
     */
    @Override
    public int dp2px(float dp) {
        // Density comes from the container's resources, or from the system resources when those
        // are null; with no container it is 0, so every result is 0. Example: 35 dp at density 3.0
        // gives 105.5, truncated to 105; adding 0.5 rounds to the nearest pixel.
        DisplayMetrics metrics = getDisplayMetrics(container);
        float density = (metrics != null) ? metrics.density : 0.0f;
        return (int) (dp * density + 0.5f);
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }

        return resources.getDisplayMetrics();
    }
}
