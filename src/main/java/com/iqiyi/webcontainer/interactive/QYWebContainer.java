/*
 * Hosts a configurable web page in an Activity, built from a serialized configuration passed in
 * the launching intent. onCreate reads that configuration and builds a view tree of a title-bar
 * column (status-bar spacer plus bar), the web panel and a hidden layer; it then resolves and
 * loads the page URL. An optional delegate is created by reflection from a class name in the
 * configuration and receives layout, title, progress, page and result callbacks. The web panel
 * reports back through the WebCoreListener methods, which update the title bar and forward to any
 * custom bar and the delegate. A static weak reference marks the resumed instance, and back
 * presses try the page history before closing.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.resource.R;
import com.iqiyi.webcontainer.config.ActionPrefixHolder;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.WebContainerTracer;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.iqiyi.webcontainer.business.StatusCallback;
import com.iqiyi.webcontainer.business.StatusDispatcher;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.business.WebViewCache;
import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.delegate.ViewStateListener;
import com.iqiyi.webcontainer.delegate.impl.CommonUiDelegateImpl;
import com.iqiyi.webcontainer.view.CorePanelHolder;
import com.iqiyi.webcontainer.view.TitleBarMenu;
import com.iqiyi.webcontainer.bridge.BridgeRegistry;
import com.iqiyi.webcontainer.bridge.CoreWebView;
import com.iqiyi.webcontainer.bridge.NativeCallRegistry;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppIntentUtils;
import com.velreren.baselib.utils.app.ResourcesUtils;
import com.velreren.baselib.utils.ui.ColorUtil;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 通用webview
 */
@RouterMap("iqiyi://router/qy_web_container")
public class QYWebContainer extends Activity implements WebCorePanel.WebCoreListener {
    private static final String TAG = "QYWebDependent";

    /**
     * Filled in initConfig from the intent extra, or earlier through setConfiguration. Many
     * branches apply only when it is a CommonWebViewConfiguration and cast to that type inside the
     * check.
     */
    private QYWebContainerConf conf = null;
    /**
     * Created by reflection in initContentView and cleared in onDestroy; null when no usable class
     * was configured, so every use is null-checked.
     */
    public ContainerDelegate delegate = null;
    private TitleBar titleBar = null;
    /**
     * Set only by title bar style 5 or by setCustomNavigationBar; when it is a
     * CustomNavigationBarView it also receives title and progress changes.
     */
    private View customNavigationBar = null;
    private CustomNavigationBarView customNavigationBarView = null;
    public FrameLayout rootLayout = null;
    // 隐藏布局
    public FrameLayout hiddenLayout = null;
    public LinearLayout contentLayout = null;
    public LinearLayout titleBarLayout = null;
    protected LinearLayout statusBarLayout;
    /**
     * Either a fresh panel or one taken over from CorePanelHolder, in which case it may already
     * hold a loaded page.
     */
    private WebCorePanel webContainerView = null;

    /**
     * The URL after resolveUrl has added a scheme and, unless disabled, extra parameters.
     */
    private String url;
    /**
     * When true, page title changes no longer overwrite the title bar text; the custom bar and
     * delegate are still notified.
     */
    private boolean lockTitleText = false;
    /**
     * Weak so that the static field by itself does not keep a finished Activity reachable; set in
     * onResume and cleared in onPause or onStop.
     */
    private static WeakReference<QYWebContainer> currentInstance;
    private ViewStateListener lifecycleListener;
    /**
     * Asked first on every handleBackPress; returning true stops the container from going back or
     * closing.
     */
    private WebViewCallBack.IBackClickListener backClickListener;

    /**
     * Within this class it is only read and written through isKeepAlive and setKeepAlive.
     */
    public boolean keepAlive = false;

    public boolean exitOnBack = false;

    /**
     * Holds the exitByUser flag of the most recent handleBackPress: true for the back key, false
     * for the close button.
     */
    private boolean backPressed = false;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public View getCustomNavigationBar() {
        return customNavigationBar;
    }

    public void setCustomNavigationBar(View customNavigationBar) {
        this.customNavigationBar = customNavigationBar;
    }

    /**
     * Returns null before any instance has resumed, after the current one paused or stopped, or
     * once the referenced Activity has been collected.
     */
    public static QYWebContainer getCurrent() {
        if (currentInstance == null) {
            return null;
        }
        return currentInstance.get();
    }

    public UserTracker userTracker;
    /**
     * The window feature must be requested before setContentView, which initConfig reaches through
     * initContentView, so that order matters. When isCustomLayout returns true, no configuration,
     * layout or page load happens here. The input method manager result is discarded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags();
        getInputMethodManager(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!isCustomLayout()) {
            initConfig();
        }
        ThemeUtils.checkNightResource(this);
        initUserTracker();
    }
    /**
     * Watches for account changes. When the passport module reports a server-side logout and the
     * new user is not logged in, it replays a result with request code 6428 and RESULT_OK through
     * onActivityResult, so every delegate and the panel see it through one path.
     */
    protected void initUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo preUserInfo, UserInfo currentUserInfo) {
                boolean logoutByServer = (boolean) ModuleManager.getInstance().getPassportModule()
                        .getDataFromModule(PassportExBean.obtain(100));
                if (logoutByServer && currentUserInfo != null && currentUserInfo.getUserStatus() != UserInfo.UserStatus.LOGIN) {
                    onActivityResult(6428, Activity.RESULT_OK, null);
                }
            }
        };
    }
    /**
     * A configuration already set is kept; otherwise the intent extra is used, and a default one
     * is created when the extra is missing. initContentView must run before loadPage because
     * loading needs the web panel it creates.
     */
    protected void initConfig() {
        if (conf == null) {
            conf = (QYWebContainerConf) AppIntentUtils.getSerializableExtra(getIntent(), "_$$_navigation");
            if (conf == null) {
                conf = new QYWebContainerConf();
            }
        }
        applyOrientation();
        DebugLog.v(TAG, "mConf = " + conf.toString());
        lockTitleText = conf.mLockTitleText;
        initContentView();
        loadPage();
    }

    /**
     * Reads the same "_$$_navigation" extra, cast to CommonWebViewConfiguration. Without the
     * extra, or when it is not a CommonWebViewConfiguration, the orientation is left untouched. mIsPortrait takes priority over
     * mScreenOrientation, and any value other than "portrait" or "landscape" means sensor-driven
     * rotation.
     */
    private void applyOrientation() {
        Object navigation = AppIntentUtils.getSerializableExtra(getIntent(),
            "_$$_navigation");
        if (!(navigation instanceof CommonWebViewConfiguration)) {
            return;
        }
        CommonWebViewConfiguration webViewConfiguration = (CommonWebViewConfiguration) navigation;

        if (webViewConfiguration.mIsPortrait || "portrait".equals(webViewConfiguration.mScreenOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(webViewConfiguration.mScreenOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * resume的时候标识本实例为当前实例
     */
    @Override
    protected void onResume() {
        // Marks this instance as current, then notifies the lifecycle listener before resuming the
        // panel.
        currentInstance = new WeakReference(this);
        if (lifecycleListener != null) {
            lifecycleListener.onShow();
        }
        if (webContainerView != null) {
            webContainerView.onResume();
        }
        super.onResume();
    }

    /**
     * 取消当前实例的标识
     */
    @Override
    protected void onStop() {
        // Clears the marker only if it still points here, so an instance that has resumed since is
        // not unmarked.
        if (getCurrent() == this) {
            currentInstance = null;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onReset();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Unlike onStop, this clears the marker without checking which instance it refers to.
        currentInstance = null;
        if (webContainerView != null) {
            webContainerView.onPause();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onHide();
        }
        super.onPause();
    }

    /**
     * Builds root FrameLayout > vertical content layout > [title-bar column, web panel, hidden
     * layer]. It also creates the delegate, which must exist before initTitleBar because styles 3
     * to 5 use it.
     */
    private void initContentView() {
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);

        contentLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams1);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // add title bar layout to contentView
        titleBarLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBarLayout.setLayoutParams(layoutParams2);
        titleBarLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(titleBarLayout);

        rootLayout.addView(contentLayout);
        // First tries the class named by mWndClassName through WindowClassLoader. Only a
        // ContainerDelegate subtype is created, through its no-arg constructor; reflection
        // failures are logged and leave the delegate null.
        Class c = WindowClassLoader.getInstance().loadClass(conf.mWndClassName);
        Object t = null;
        if (c != null) {
            try {
                if (ContainerDelegate.class.isAssignableFrom(c)) {
                    t = c.newInstance();
                }
            } catch (IllegalAccessException e) {
                DebugLog.e(TAG, e);
            } catch (InstantiationException e) {
                DebugLog.e(TAG, e);
            }
            if (t != null && t instanceof ContainerDelegate) {
                delegate = (ContainerDelegate) t;
                delegate.container = this;
                delegate.host = this;
            }
        } else {
            // Fallback when the loader finds nothing: the fully qualified name is loaded with
            // initialize=false, so static initializers run only if newInstance is reached.
            try {
                if (conf != null && conf.mWndClassPackageClassName != null) {
                    Class<?> wndClass = Class.forName(conf.mWndClassPackageClassName, false,
                            QYWebContainer.class.getClassLoader());
                    if (ContainerDelegate.class.isAssignableFrom(wndClass)) {
                        t = wndClass.newInstance();
                    }
                }
            } catch (IllegalAccessException e) {
                DebugLog.e(TAG, e);
            } catch (InstantiationException e) {
                DebugLog.e(TAG, e);
            } catch (ClassNotFoundException e) {
                DebugLog.e(TAG, e);
            }
            if (t != null && t instanceof ContainerDelegate) {
                delegate = (ContainerDelegate) t;
                delegate.container = this;
                delegate.host = this;
            }
        }
        // The status-bar spacer is added first, so it sits above the title bar inside
        // titleBarLayout.
        initStatusBar();
        initTitleBar();

        try {
            // Reuses a panel held by CorePanelHolder. It is detached from its old parent first
            // because a View can have only one parent and addView would otherwise throw.
            WebCorePanel old = CorePanelHolder.getInstance().getCorePanel();
            if (old != null) {
                if (old.getParent() != null) {
                    ((ViewGroup) old.getParent()).removeView(old);
                }
                webContainerView = old;
                webContainerView.setHostActivity(this);
            } else {
                webContainerView = new WebCorePanel(this);
            }

            // Installs a default UI delegate, in its empty state, only when none is registered
            // with DelegateManager.
            if (DelegateManager.getInstance().getUiDelegate() == null) {
                CommonUiDelegateImpl uiDelegate = new CommonUiDelegateImpl();
                uiDelegate.setHost(this);
                uiDelegate.showEmptyState();
                uiDelegate.setListener(new WebCorePanel.PlaceholderListener() {
                });
                webContainerView.setUiDelegate(uiDelegate);
            }
        }catch (Throwable e){
            ExceptionUtils.printStackTrace(e);
            finish();
            return;
        }

        // Weight 1 makes the panel take all height left below the title-bar column.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                1f);
        webContainerView.setLayoutParams(layoutParams3);
        // Makes this Activity the receiver of the panel's title, progress and page callbacks
        // below.
        webContainerView.mWebCoreListener = this;
        // 添加容器中的主要内容view
        contentLayout.addView(webContainerView);

        // 添加隐藏布局
        hiddenLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hiddenLayout.setLayoutParams(layoutParams4);
        hiddenLayout.setVisibility(View.GONE);
        contentLayout.addView(hiddenLayout);
        attachLayouts(rootLayout, contentLayout);

        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.parseColor("#333333"));
            // Everything after the first "navBgColor=" is taken as the hex color, e.g.
            // "...?navBgColor=ff6600" gives "#ff6600"; #333333 is passed to ColorUtil.parseColor
            // as its second argument.
            if(!StringUtils.isEmpty(conf.mUrl) && conf.mUrl.contains("navBgColor=")){
                String color = conf.mUrl.split("navBgColor=", -1)[1];
                conf.mNavigationBarBackgroundColor = ColorUtil.parseColor("#"+color,Color.parseColor("#333333"));
            }
            titleBar.applyConf(conf);
        }
        // When the status bar should match the bar, a background of rgb(25,25,25), -1 (opaque
        // white) or 0 falls back to #333333. The title text turns white when the title color is -1
        // or the background is -1 or 0.
        if (conf instanceof CommonWebViewConfiguration){
            if (((CommonWebViewConfiguration)(conf)).mStatusBarSameColor && getTitleBar() != null) {
                if (conf.mNavigationBarBackgroundColor == Color.rgb(25, 25, 25) || conf.mNavigationBarBackgroundColor == -1 || conf.mNavigationBarBackgroundColor == 0){
                    getTitleBar().setBackgroundColor(Color.parseColor("#333333"));
                }else {
                    getTitleBar().setBackgroundColor(conf.mNavigationBarBackgroundColor);
                }
                if (conf.mTitleTextColor == -1 || conf.mNavigationBarBackgroundColor == -1 || conf.mNavigationBarBackgroundColor == 0) {
                    getTitleBar().titleText.setTextColor(Color.parseColor("#FFFFFF"));
                }else {
                    getTitleBar().titleText.setTextColor(conf.mTitleTextColor);
                }
                // The gradient style is used only when both end colors are non-zero; otherwise the
                // status bar gets light icons on the grey default.
                if(((CommonWebViewConfiguration)(conf)).mStatusBarStartColor != 0 && ((CommonWebViewConfiguration)(conf)).mStatusBarEndColor != 0) {
                    applyImmersiveStyle();
                }else {
                    ImmersionBar.with(this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
                }
            }
        }else if (getTitleBar() != null){
            getTitleBar().setBackgroundColor(Color.parseColor("#333333"));
            ImmersionBar.with(this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
        }

        // The panel gets the configuration before the delegate is told, and the delegate receives
        // the panel's bridge registry.
        if (webContainerView != null) {
            webContainerView.applyContainerConf(conf);
            notifyDelegate(this, conf, webContainerView.bridger);
        }
    }
    
    /**
     * load page
     */
    @SuppressLint("AddJavascriptInterface")
    private void loadPage() {
        syncConfigToWebView();
        resolveUrl();

        if (conf instanceof CommonWebViewConfiguration && getWebContainerView() != null && !((CommonWebViewConfiguration) conf).mIsOnlineServie
                && CorePanelHolder.getInstance().getCorePanel() == null) {
            getWebContainerView().loadUrl(url);
            getWebContainerView().applyUserAgentSuffix();
        }
        // When mShowOrigin is false the web view's scrolling is switched off.
        if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration) conf).mShowOrigin) {
            setScrollEnabled(false);
        }
    }

    /**
     * 处理需要load的url
     */
    private void resolveUrl() {
        url = conf.mUrl;

        WebContainerTracer.trace("from Conf", url);
        // 外补协议头
        url = normalizeUrl(url);
        WebContainerTracer.trace("after Extend", url);

        if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration)conf).mDisableAutoAddParams) {
            url = appendParams(url);
        }
        WebContainerTracer.trace("after addParams", url);
    }

    /**
     * 拼接参数
     * 子类可以重载此方法来适配自己的参数
     */
    protected String appendParams(String url) {
        // The default maps the URL through WebviewBusinessUtil.mapUrlWithHook.
        return WebviewBusinessUtil.mapUrlWithHook(url);
    }

    /**
     * 设置webview生命周期回调
     */
    public void setLifecycleListener(ViewStateListener viewStateListener) {
        this.lifecycleListener = viewStateListener;
    }

    @Override
    public void onBackPressed() {
        // true records that the user pressed back, as opposed to the title bar close button, which
        // passes false.
        handleBackPress(true);
    }

    /**
     * Styles 1 to 4 each build a TitleBar whose close button calls handleBackPress(false). Styles
     * 2 and 4 also set the close button's titleBarStyle to 1, and styles 3 and 4 bind the
     * delegate's menu. Style 5 asks the delegate for a custom bar, and any other value leaves no
     * bar. A non-zero color from the dependent delegate replaces the bar background.
     */
    protected void initTitleBar() {
        if (conf.mTitleBarStyle == 1) {
            TitleBar bar = new TitleBar(this);
            // 可以自定义标题栏颜色
            if (DelegateManager.getInstance().dependentDelegate != null
                    && DelegateManager.getInstance().dependentDelegate.getTitleBarColor() != 0) {
                bar.setBackgroundColor(DelegateManager.getInstance().dependentDelegate.getTitleBarColor());
            }
            if (bar.closeButton != null) {
                bar.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress(false);
                    }
                });
            }
            titleBar = bar;
            titleBarLayout.addView(titleBar);
        } else if (conf.mTitleBarStyle == 2) {
            TitleBar bar = new TitleBar(this);
            // 可以自定义标题栏颜色
            if (DelegateManager.getInstance().dependentDelegate != null
                    && DelegateManager.getInstance().dependentDelegate.getTitleBarColor() != 0) {
                bar.setBackgroundColor(DelegateManager.getInstance().dependentDelegate.getTitleBarColor());
            }
            if (bar.closeButton != null) {
                bar.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress(false);
                    }
                });
                bar.closeButton.titleBarStyle = 1;
            }
            titleBar = bar;
            titleBarLayout.addView(titleBar);
        } else if (conf.mTitleBarStyle == 3) {
            TitleBar bar = new TitleBar(this);
            // 可以自定义标题栏颜色
            if (DelegateManager.getInstance().dependentDelegate != null
                    && DelegateManager.getInstance().dependentDelegate.getTitleBarColor() != 0) {
                bar.setBackgroundColor(DelegateManager.getInstance().dependentDelegate.getTitleBarColor());
            }
            if (bar.closeButton != null) {
                bar.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress(false);
                    }
                });
            }
            titleBar = bar;
            titleBarLayout.addView(titleBar);
            if (delegate != null) {
                delegate.bindContainer(this);
                if (conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).mUseNewMenuColor) {
                    delegate.setMenuBackground(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
                }
            }
        } else if (conf.mTitleBarStyle == 4) {
            TitleBar bar = new TitleBar(this);
            // 可以自定义标题栏颜色
            if (DelegateManager.getInstance().dependentDelegate != null
                    && DelegateManager.getInstance().dependentDelegate.getTitleBarColor() != 0) {
                bar.setBackgroundColor(DelegateManager.getInstance().dependentDelegate.getTitleBarColor());
            }
            if (bar.closeButton != null) {
                bar.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress(false);
                    }
                });
                bar.closeButton.titleBarStyle = 1;
            }
            titleBar = bar;
            titleBarLayout.addView(titleBar);
            if (delegate != null) {
                delegate.bindContainer(this);
                if (conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).mUseNewMenuColor) {
                    delegate.setMenuBackground(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
                }
            }
        } else if (delegate != null && conf.mTitleBarStyle == 5) {
            // The custom bar gets a dark rgb(25,25,25) background. It is not added to
            // titleBarLayout here; contentLayout is passed so the delegate can place it.
            View view = delegate.createCustomBar(contentLayout);
            if(view != null) {
                view.setBackgroundColor(Color.rgb(25,25,25));
            }
            customNavigationBar = view;
            if (customNavigationBar instanceof CustomNavigationBarView) {
                customNavigationBarView = (CustomNavigationBarView) customNavigationBar;
            }
        }

        // The back button closes the page directly through closeWithResult without stepping back
        // in the page history.
        if (titleBar != null && titleBar.backButton != null) {
            titleBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWithResult();
                }
            });
        }
    }

    /**
     * @param exitByUser true 表示退出是用户主动点击返回键。false表示点击左上角的叉
     */
    public void handleBackPress(Boolean exitByUser) {
        // Stored before the listener runs so the listener can read it through isBackPressed.
        setBackPressed(exitByUser);
        // 派发返回事件给外层
        if (backClickListener != null && backClickListener.onBackClick(exitByUser)) {
            // 外层进行了事件的处理
            DebugLog.v(TAG, "have deal with the back click");
        } else {
            closeContainer();
        }
    }

    /**
     * 点击返回按钮的时候，或者返回键的时候
     */
    protected void closeContainer() {
        // Steps back in the page history when it can. Otherwise it routes to the main page once,
        // resetting the flag so the redirect is not repeated, dispatches STATUS_END and finishes.
        // Without a panel it just finishes.
        if (webContainerView != null) {
            if (webContainerView.canGoBackInWebView()) {
                webContainerView.goBack();
            } else {
                if(ActionPrefixHolder.isBackToMainEnabled()) {
                    ActionPrefixHolder.setBackToMainEnabled(false);
                    DebugLog.log("QYWebDependent", "back to mainActivity");
                    QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                    qyIntent.withParams("KEY_PAGE_ID", 0);
                    ActivityRouter.getInstance().start(QYWebContainer.this, qyIntent);
                }
                StatusDispatcher.getInstance().dispatchStatus(StatusCallback.STATUS_END);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 收起输入法并关闭当前页面
     */
    protected void closeWithResult() {
        // The keyboard is hidden first, while the web view's window token is still valid.
        hideKeyboard(getWebView());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Teardown hides the keyboard, destroys the panel, clears the menu show and hide handlers,
        // drops the bar and delegate, releases the ImmersionBar state, empties WebViewCache and
        // stops account tracking.
        hideKeyboard(getWebView());
        if (webContainerView != null) {
            webContainerView.onDestroy();
        }
        NativeCallRegistry.getInstance().clearHandlers(TitleBarMenu.hideMenuAction);
        NativeCallRegistry.getInstance().clearHandlers(TitleBarMenu.showMenuAction);
        titleBar = null;
        delegate = null;
        // ImmersionBar state held for this activity is released on every destroy.
        ImmersionBar.with(this).destroy();

        WebViewCache.getInstance().clear();
        if(userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();
    }

    /**
     * Lets the delegate add its own views once the main layout is built; nothing happens without a
     * delegate.
     */
    protected void attachLayouts(FrameLayout rootLayout, LinearLayout contentLayout) {
        if (delegate != null) {
            delegate.attachLayouts(rootLayout, contentLayout);
        }
    }

    /**
     * Falls back to the shared BridgeRegistry when the panel supplied none.
     */
    protected void notifyDelegate(QYWebContainer host, QYWebContainerConf conf, BridgeRegistry bridger) {
        if (delegate != null) {
            if (bridger == null) {
                bridger = BridgeRegistry.getInstance();
            }
            delegate.onContainerConfig(host, conf, bridger);
        }
    }

    public WebCorePanel getWebContainerView() {
        return webContainerView;
    }

    public CoreWebView getWebView() {
        if (webContainerView != null) {
            return webContainerView.getWebview();
        }
        return null;
    }

    /**
     * Returns "" rather than null, so the equals check in onTitleChanged is always safe to call.
     */
    public String getTitleText() {
        if (titleBar == null || titleBar.titleText.getText() == null)
            return "";
        return titleBar.titleText.getText().toString();
    }

    @Override
    public void onTitleChanged(WebCorePanel view, String title) {
        if (titleBar != null && !lockTitleText && !getTitleText().equals(title)) {
            titleBar.titleText.setText(title);
        }

        if(customNavigationBar != null
                && customNavigationBar instanceof CustomNavigationBarView) {
            ((CustomNavigationBarView)customNavigationBar).onTitleChanged(this, title);
        }

        if (delegate != null) {
            delegate.onTitleChanged(this, title);
        }
    }

    @Override
    public void onProgressChanged(WebCorePanel webView, int progress) {
        if(customNavigationBar != null
                && customNavigationBar instanceof  CustomNavigationBarView) {
            ((CustomNavigationBarView) customNavigationBar).onProgressChanged(this, progress);
        }

        if (delegate != null) {
            delegate.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onPageStarted(WebCorePanel webView, WebView nativeWebView, String url, Bitmap icon) {
        if (delegate != null) {
            delegate.onPageStarted(webView, nativeWebView, url, icon);
        }
    }

    @Override
    public void onPageFinished(WebCorePanel webView, WebView nativeWebView, String url) {
        // The back button shows when the page has history, or when mShowCloseBtn is set on a
        // CommonWebViewConfiguration; otherwise it is hidden.
        if (webContainerView != null && titleBar != null) {
            if (webContainerView.canGoBackInWebView()) {
                titleBar.setBackButtonVisible(true);
            } else {
                if (getWebContainerView() != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).mShowCloseBtn) {
                    titleBar.setBackButtonVisible(true);
                } else {
                    titleBar.setBackButtonVisible(false);
                }
            }
        }
        if(delegate != null) {
            delegate.onPageFinished(webView, nativeWebView, url);
        }
    }

    /**
     * The hooks from here down do nothing and return false or null; subclasses can override them.
     */
    @Override
    public void onReceivedError(WebView nativeWebView, int errorCode, String description, String failingUrl){

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebCorePanel webView, WebView nativeWebView, String url) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView nativeWebView, WebResourceRequest request) {
        return null;
    }

    @Override
    public boolean onPageCommitVisible(WebCorePanel webView, WebView nativeWebView, String url) {
        return false;
    }

    @Override
    public void onLoadResource(WebView nativeWebView, String url) {
    }

    /**
     * 设置webview是否可以滚动
     */
    public void setScrollEnabled(boolean enable) {
        // No-op when there is no web view yet.
        if(getWebView() != null) {
            getWebView().setScrollEnable(enable);
        }
    }

    /**
     * 补全协议头
     */
    protected String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            url = stripDuplicateScheme(url);
        } else {
            return "http://" + url;
        }
        return url;
    }

    // 将大小写混写的协议头统一为小写
    private String stripDuplicateScheme(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        if (url.toLowerCase().startsWith("http://")) {
            int startPos = url.toLowerCase().indexOf("http://");
            url = url.replace(url.substring(startPos, startPos + 7), "http://");
        } else if (url.toLowerCase().startsWith("https://")) {
            int startPos = url.toLowerCase().indexOf("https://");
            url = url.replace(url.substring(startPos, startPos + 8), "https://");
        }
        return url;
    }

    /**
     * Returns null until the panel exists.
     */
    public CustomWebViewClient getWebViewClient2() {
        if (getWebContainerView() != null) {
            return getWebContainerView().getWebViewClient();
        }
        return null;
    }

    /**
     * 统一传递onActivityResult到各个delegate
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fans the result out in order to the container delegate, the dependent delegate, the
        // registered result handler and finally the panel.
        super.onActivityResult(requestCode, resultCode, data);

        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
        if (DelegateManager.getInstance().dependentDelegate != null) {
            DelegateManager.getInstance().dependentDelegate.handleActivityResult(requestCode, resultCode, data);
        }
        if (DelegateManager.getInstance().activityResultHandler != null) {
            DelegateManager.getInstance().activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (getWebContainerView() != null) {
            getWebContainerView().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (getWebContainerView() != null){
            getWebContainerView().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Null is ignored, so the previous configuration stays in place.
     */
    public void setConfiguration(CommonWebViewConfiguration commonWebViewConfiguration) {
        if (commonWebViewConfiguration != null) {
            conf = commonWebViewConfiguration;
            DebugLog.d(TAG, "WebViewConfiguration = ", commonWebViewConfiguration.toString());
        }
    }

    /**
     * Only a CommonWebViewConfiguration is passed to the panel; a plain configuration is not.
     */
    public void syncConfigToWebView() {
        if (getWebContainerView() != null && conf != null && conf instanceof CommonWebViewConfiguration) {
            getWebContainerView().setWebViewConfiguration((CommonWebViewConfiguration) conf);
        }
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isExitOnBack() {
        return exitOnBack;
    }

    public void setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
    }


    /**
     * 控制输入法
     */
    @SuppressLint("WrongConstant")
    public InputMethodManager getInputMethodManager(Activity act) {
        // Looks the service up by its literal name.
        return (InputMethodManager)act.getSystemService("input_method");
    }

    public void hideKeyboard(WebView webView) {
        // Needs a view with a window token; with a null web view nothing happens.
        if (getInputMethodManager(this) != null && webView != null) {
            getInputMethodManager(this).hideSoftInputFromWindow(webView.getWindowToken(), 2);
        }
    }

    public boolean isBackPressed() {
        return backPressed;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public void setBackClickListener(WebViewCallBack.IBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setHardwareLayer(boolean isSoftware) {
        // Passing true switches the web view to a software layer; false leaves the layer type as
        // it is.
        if (isSoftware && getWebView() != null) {
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Subclasses return true to skip initConfig in onCreate and set up layout and loading
     * themselves.
     */
    protected boolean isCustomLayout() {
        return false;
    }

    protected void applyWindowFlags() {
        // On API 24 and above it adds the window flag whose value is Integer.MIN_VALUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(Integer.MIN_VALUE);
        }
    }

    /**
     * All four colors are parsed up front. An unparsable color, or any that parses to 0 such as
     * "#00000000", aborts before anything changes. The work is then posted 20 ms later on the main
     * looper, where the strings are parsed again.
     */
    public void applyStatusColors(int charcterMode, String startColor, String endColor, String titleColor, String iconColor) {
        if (getTitleBar() == null || titleBarLayout == null) {
            return;
        }

        try {
            int start = Color.parseColor(startColor);
            int end = Color.parseColor(endColor);
            int title = Color.parseColor(titleColor);
            int icon = Color.parseColor(iconColor);

            if (start == 0 || end == 0 || title == 0 || icon == 0) {
                //非法的颜色参数
                return;
            }
        } catch (IllegalArgumentException e) {
            return;
        }

        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTitleBar() == null) {
                    return;
                }

                // 1、title bar背景
                getTitleBar().setBackgroundColor(0);
                // 2、标题文字、按钮
                getTitleBar().titleText.setTextColor(Color.parseColor(titleColor));
                getTitleBar().divider.setVisibility(View.GONE);

                if (delegate != null && delegate instanceof TitleBarMenu) {
                    // 设置menu
                    if (((TitleBarMenu) delegate).getShareButton() != null) {
                        ((TitleBarMenu) delegate).getShareButton().setColorFilter(Color.parseColor(iconColor));
                    }
                    if (((TitleBarMenu) delegate).getMoreButton() != null) {
                        ((TitleBarMenu) delegate).getMoreButton().setColorFilter(Color.parseColor(iconColor));
                    }
                    if (((TitleBarMenu) delegate).getTitleBarRightLayout() != null) {
                        View view = ((TitleBarMenu) delegate).getTitleBarRightLayout().getChildAt(0);
                        if (view instanceof TextView) {
                            ((TextView)view).setTextColor(Color.parseColor(iconColor));
                        }
                    }
                }
                getTitleBar().backButton.tintColor = Color.parseColor(iconColor);
                getTitleBar().closeButton.tintColor = Color.parseColor(iconColor);
                getTitleBar().backButton.setColorFilter(Color.parseColor(iconColor));
                getTitleBar().closeButton.setColorFilter(Color.parseColor(iconColor));
                // Both ends -1 means opaque white, so the divider is shown again to separate the
                // bar from a white page.
                if (Color.parseColor(startColor) == -1 && Color.parseColor(endColor) == -1) {
                    getTitleBar().divider.setVisibility(View.VISIBLE);
                }

                // 3、状态栏
                if (charcterMode == -1) {
                    if (isDarkColor(Color.parseColor(startColor))) {
                        ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
                    } else {
                        ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(true, 0.2f).init();
                    }
                } else if (charcterMode == 1) {
                    // 浅色背景，字符部分为暗色
                    ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(true, 0.2f).init();
                } else {
                    ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
                }

                // 4、渐变色
                int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
                GradientDrawable linearLayoutDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, colors);
                linearLayoutDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                if (Build.VERSION.SDK_INT < 16) {
                    titleBarLayout.setBackgroundDrawable(linearLayoutDrawable);
                } else {
                    titleBarLayout.setBackground(linearLayoutDrawable);
                }
            }
        }, 20);
    }

    // 按亮度计算，暗度不低于0.5时视为深色
    public boolean isDarkColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false;
        }
        return true;
    }

    /**
     * The spacer matches the status bar height, falling back to 24dp when ImmersionBar reports 0
     * or less. The column starts #333333 until a color or gradient replaces it.
     */
    protected void initStatusBar() {
        statusBarLayout = new LinearLayout(this);
        int div = ImmersionBar.getStatusBarHeight(this);
        div = div <= 0 ? ScreenUtils.dip2px(this, 24.0f) : div;
        android.widget.LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, div);
        statusBarLayout.setLayoutParams(lp);
        titleBarLayout.addView(statusBarLayout);
        titleBarLayout.setBackgroundColor(Color.parseColor("#333333"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.v(TAG, "; onKeyDown:" + keyCode + "; hash=" + this.hashCode());
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webContainerView != null) {
                    if (webContainerView.canGoBackInWebView()) {
                        webContainerView.goBack();
                    } else {
                        if(ActionPrefixHolder.isBackToMainEnabled()) {
                            ActionPrefixHolder.setBackToMainEnabled(false);
                            DebugLog.log("QYWebDependent", "back to mainActivity");
                            QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                            qyIntent.withParams("KEY_PAGE_ID", 0);
                            ActivityRouter.getInstance().start(QYWebContainer.this, qyIntent);
                        }else{
                            if(conf != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration)conf).mFinishToMainActivity){
                                QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                                ActivityRouter.getInstance().start(QYWebContainer.this, qyIntent);
                                overridePendingTransition(0,0);
                            }else {
                                finish();
                            }
                        }
                        StatusDispatcher.getInstance().dispatchStatus(StatusCallback.STATUS_END);
                        finish();
                    }   
                } else {
                    finish();
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Called only when conf is a CommonWebViewConfiguration, which makes the casts below hold. An
     * icon color of 0 leaves the icons untouched. The status font follows mStatusbarFontBlack the
     * same way charcterMode works in applyStatusColors.
     */
    private void applyImmersiveStyle() {
        if (getTitleBar() == null) {
            return;
        }

        // 1、title bar背景
        getTitleBar().setBackgroundColor(0);
        // 2、按钮
        getTitleBar().divider.setVisibility(View.GONE);

        if (delegate != null
                && delegate instanceof TitleBarMenu
                && ((CommonWebViewConfiguration)conf).mTitleBarIconColor != 0) {
            // 设置menu
            if (((TitleBarMenu) delegate).getShareButton() != null) {
                ((TitleBarMenu) delegate).getShareButton().setColorFilter(((CommonWebViewConfiguration)conf).mTitleBarIconColor);
            }
            if (((TitleBarMenu) delegate).getMoreButton() != null) {
                ((TitleBarMenu) delegate).getMoreButton().setColorFilter(((CommonWebViewConfiguration)conf).mTitleBarIconColor);
            }
        }
        if (((CommonWebViewConfiguration)conf).mTitleBarIconColor != 0) {
            getTitleBar().backButton.tintColor = ((CommonWebViewConfiguration)conf).mTitleBarIconColor;
            getTitleBar().closeButton.tintColor = ((CommonWebViewConfiguration)conf).mTitleBarIconColor;
            getTitleBar().backButton.setColorFilter(((CommonWebViewConfiguration)conf).mTitleBarIconColor);
            getTitleBar().closeButton.setColorFilter(((CommonWebViewConfiguration)conf).mTitleBarIconColor);
        }
        if (((CommonWebViewConfiguration)conf).mStatusBarStartColor == -1 && ((CommonWebViewConfiguration)conf).mStatusBarEndColor == -1) {
            getTitleBar().divider.setVisibility(View.VISIBLE);
        }

        // 3、状态栏
        if (((CommonWebViewConfiguration)conf).mStatusbarFontBlack == -1 ) {
            if (isDarkColor(((CommonWebViewConfiguration)conf).mStatusBarStartColor)) {
                ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
            } else {
                ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(true, 0.2f).init();
            }
        } else if (((CommonWebViewConfiguration)conf).mStatusbarFontBlack == 1 ) {
            ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(true, 0.2f).init();
        } else {
            ImmersionBar.with(QYWebContainer.this).keyboardEnable(true, 16).statusBarDarkFont(false).init();
        }

        // 4、渐变色
        int[] colors = {((CommonWebViewConfiguration)conf).mStatusBarStartColor, ((CommonWebViewConfiguration)conf).mStatusBarEndColor};
        GradientDrawable linearLayoutDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        linearLayoutDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (Build.VERSION.SDK_INT < 16) {
            titleBarLayout.setBackgroundDrawable(linearLayoutDrawable);
        } else {
            titleBarLayout.setBackground(linearLayoutDrawable);
        }
    }

    @Override
    public Resources getResources() {
        // Falls back to ResourcesUtils when the framework returns null, so callers always get a
        // Resources instance.
        Resources resources = super.getResources();
        if (resources == null) {
            return ResourcesUtils.getResources(this);
        }
        return resources;
    }
}
