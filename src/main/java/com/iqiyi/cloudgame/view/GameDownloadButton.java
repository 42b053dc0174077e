/*
 * Renders a download button that paints its own rounded background and centred label, drives a
 * game download through AdDownloadManager and reacts to its status updates. bindDownloadInfo
 * stores the game data, reads the current status through refreshState and registers a callback.
 * That callback posts to the UI thread, sends effect reports and feeds setState and setProgress,
 * which invalidate so onDraw repaints the fill and the label. A click goes to any external
 * listener first, then performAction chooses start, pause, resume, install or open from the
 * integer state. callbackRegistered keeps the callback registered at most once at a time, and it
 * is removed when the view leaves the window.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.cloudgame.entity.DownloadInfoEntity;
import com.iqiyi.cloudgame.report.EffectReporter;
import com.iqiyi.cloudgame.res.StringRes;
import com.iqiyi.cloudgame.res.StyleableRes;
import com.iqiyi.cloudgame.utils.AdDownloadManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import com.velreren.baselib.net.NetworkInfoUtil;
import com.velreren.baselib.utils.StringUtils;

public class GameDownloadButton extends androidx.appcompat.widget.y implements View.OnClickListener {

    /**
     * Used to launch the installed app, to start or resume downloads and to show the mobile-data
     * dialog; set from the constructor context only when that is an Activity, or later through
     * setActivity.
     */
    private Activity activity;

    private Paint backgroundPaint;

    /**
     * Progress bounds: setProgress accepts values above minProgress up to maxProgress, and
     * drawProgress divides by maxProgress to get the fill fraction.
     */
    private int maxProgress = 100;

    private int minProgress = 0;
    /**
     * Last accepted percentage, shown as "N%" in state 1 and used for the width of the gradient
     * fill.
     */
    private int progress;

    /**
     * Optional label for state -2; when empty, the start string resource is used. It is read only
     * when updateButtonText runs, so a value set after construction shows once bindDownloadInfo
     * refreshes the label.
     */
    private String initText;

    /**
     * Label painted by drawText, kept apart from the TextView text because setText always stores
     * an empty string.
     */
    private CharSequence currentText;

    private Paint textPaint;

    /**
     * SRC_ATOP paints the gradient only where the rounded background already has pixels, so the
     * fill stays inside the rounded corners.
     */
    private PorterDuffXfermode xfermode;

    /**
     * Created lazily on the first draw from the width at that time, then reused for every later
     * draw.
     */
    private LinearGradient gradient;

    private int loadingBackgroundColor;

    private int startColor;
    private int endColor;

    private int textColor;

    private int loadingTextColor;

    /**
     * Corner radius in pixels from the radius attribute; 0 gives square corners.
     */
    private int radius;

    private Context appContext;

    /**
     * Status code shared with AdAppDownloadBean.getStatus(), labelled in updateButtonText: -2
     * start, 0 continue, 1 downloading, 2 install, 3 waiting, 6 open, -1 restart.
     */
    private int state;

    /**
     * External listener; the view always keeps itself as the real click listener and forwards
     * clicks to this one.
     */
    private View.OnClickListener clickListener;

    private String downloadUrl;

    private String gameName;

    private String gameId;

    private String gameIcon;

    private String packageName;

    private String tunnelData;

    private String referrer = "";

    /**
     * Set once bindDownloadInfo has built downloadBean; registration, unregistration and
     * performAction do nothing before that.
     */
    private boolean hasDownloadData = false;

    /**
     * Stops a second registration when both bindDownloadInfo and onAttachedToWindow try to
     * register.
     */
    private boolean callbackRegistered = false;

    private int channelId;

    private int manufactureType;

    /**
     * Time of the last status-1 update, used to decide whether a status-2 update counts as a fresh
     * completion.
     */
    private long lastProgressTime = 0;


    /**
     * Lookup key holding only the url and package name, passed to every AdDownloadManager call
     * except startDownload.
     */
    private AdAppDownloadExBean downloadBean;


    //setProgress( 进度变化)=====》onDraw()
    //downloadCallback( 下载状态) ====>setState()和setProgress()
    //setState(loadingBar状态变化)====》onDraw()
    private Callback<AdAppDownloadBean> downloadCallback;

    public GameDownloadButton(Context context) {
        this(context, null);
    }

    public GameDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GameDownloadButton(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 自定义样式
        loadAttributes(context, attrs);
        // Runs after loadAttributes, so the colors and radius are already read when the view is
        // set up.
        initView(context);

    }

    /**
     * Sets up the paints, the initial state -2 with its start label, self click handling and the
     * download callback.
     */
    private void initView(Context context) {
        appContext = context;
        if (appContext instanceof Activity) {
            activity = (Activity) appContext;
        }
        maxProgress = 100;
        minProgress = 0;
        progress = 0;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Renders the whole view into a software layer, so the transfer mode in drawProgress
        // blends against this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        // Starts as not downloaded, so the start label shows before any download data is bound.
        state = -2;
        updateButtonText(state);

        // Goes through the overridden setOnClickListener, which registers this view and leaves
        // clickListener unset because the argument is this.
        setOnClickListener(this);

        initCallback();
    }

    private void initCallback() {
        // The update handling is posted to the view's message queue, so effect reports, state
        // changes and invalidation run on the UI thread.
        downloadCallback = new Callback<AdAppDownloadBean>() {
            @Override
            public void onSuccess(Object data) {
                AdAppDownloadBean bean = (AdAppDownloadBean) data;
                onDownloadUpdate(bean);
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

            public void onDownloadUpdate(final AdAppDownloadBean bean) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        final int status = bean.getStatus();
                        DebugLog.log("DownloadView", "current progess----->" + bean.getProgress() + "status----->" + status);
                        switch (status) {
                            case 1:
                                // Records the time of each progress update; the status-2 branch
                                // compares against it.
                                lastProgressTime = System.currentTimeMillis();
                                break;
                            case 2:
                                // A status-2 update more than 2000 ms after the last status-1
                                // update skips the report but still gets the state refresh at the end.
                                // The download effect is reported only for a completion seen
                                // shortly after live progress.
                                if (System.currentTimeMillis() - lastProgressTime > 2000) {
                                    DebugLog.log("DownloadView", "downloading > 2000");
                                    break;
                                }
                                DebugLog.log("DownloadView", "download effect");
                                EffectReporter.reportDownloadEffect(gameId, manufactureType, channelId);
                                break;
                            case 6:
                                // Status 6 sends an install effect report for each such update,
                                // before the state is set to 6 below.
                                DebugLog.log("DownloadView", "install effect");
                                EffectReporter.reportInstallEffect(gameId, manufactureType, channelId);
                                break;
                            default:

                                break;
                        }
                        // Every status, including unmatched ones, then goes to the outer
                        // onDownloadUpdate, which filters by download url.
                        GameDownloadButton.this.onDownloadUpdate(bean);
                    }
                });
            }
        };
    }

    public void setInitText(String initText) {
        this.initText = initText;
    }

    /**
     * Always registers this view with the base class so performAction runs on click; any other
     * listener is kept and invoked first by onClick. Passing null clears the forwarded listener
     * but keeps the internal handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(this);
        if (listener != this)
            this.clickListener = listener;
    }

    /**
     * Reads the DownloadView colors and radius, falling back to fixed defaults when an attribute
     * is absent; the TypedArray is recycled even if reading throws.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableRes.DownloadView);
        try {
            startColor = typedArray.getColor(StyleableRes.DownloadView_start_color, Color.parseColor("#32CCFF"));
            endColor = typedArray.getColor(StyleableRes.DownloadView_end_color, Color.parseColor("#00E138"));
            loadingBackgroundColor = typedArray.getColor(StyleableRes.DownloadView_loading_background_color, Color.parseColor("#FFFFFF"));
            textColor = typedArray.getColor(StyleableRes.DownloadView_text_color, Color.parseColor("#FFFFFF"));
            loadingTextColor = typedArray.getColor(StyleableRes.DownloadView_loading_text_color, Color.parseColor("#040F26"));
            radius = typedArray.getDimensionPixelSize(StyleableRes.DownloadView_radius, 0);
        } finally {
            typedArray.recycle();
        }

    }

    public int getState() {
        return state;
    }


    /**
     * Does nothing when the state is unchanged, so a repeated state does not refresh the label;
     * progress-driven label changes go through setProgress instead. When cleated is false the
     * state changes but the old label stays until updateButtonText runs again.
     */
    public void setState(int state, boolean cleated) {
        if (this.state != state) {
            if (cleated)
                updateButtonText(state);
            this.state = state;
            invalidate();
        }

    }

    /**
     * Maps a status code to its label; state 1 shows the current progress, so progress 42 gives
     * "42%". Unknown codes leave the previous label in place.
     */
    private void updateButtonText(int state) {
        switch (state) {
            case -2://开始
                if (TextUtils.isEmpty(initText)) {
                    setCurrentText(getResources().getString(StringRes.web_phone_ad_download_start));
                } else {
                    setCurrentText(initText);
                }
                break;
            case 1://下载中
                setCurrentText(progress + "%");
                break;
            case 0://继续
                setCurrentText(getResources().getString(StringRes.web_phone_ad_download_continue));
                break;
            case 3://下载等待中
                setCurrentText(getResources().getString(StringRes.web_phone_ad_download_wait));
                break;
            case 2://安装
                setCurrentText(getResources().getString(StringRes.web_phone_ad_apk_install));
                break;
            case 6://打开
                setCurrentText(getResources().getString(StringRes.web_phone_ad_apk_open));
                break;
            case -1://重新下载
                setCurrentText(getResources().getString(StringRes.web_phone_ad_download_restart));
                break;
            default:
                break;
        }
    }


    /**
     * Only values from 1 to 100 are stored, relabelled and redrawn. A value of 0 is ignored,
     * values below 0 store 0, and values above 100 store 100; these last two cases neither refresh
     * the label nor invalidate. For example, 150 stores 100 while the screen keeps the previous
     * percentage until the next accepted update.
     */
    public void setProgress(int progress) {
        if (progress > minProgress && progress <= maxProgress) {
            this.progress = progress;
            updateButtonText(state);// 进度变更引起的ui变更
            invalidate();
        } else if (progress < minProgress) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = 100;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws first, with empty text because setText is overridden, then the
        // custom background and the label go on top.
        super.onDraw(canvas);
        drawProgress(canvas);
        drawText(canvas);
    }


    //绘制进度的背景框
    private void drawProgress(Canvas canvas) {

        // Covers the full view bounds. States 1, 3, -1 and 0 draw a rounded background and then a
        // gradient bar whose width is the progress fraction; -2, 2 and 6 draw the whole rounded
        // gradient; any other code draws no background.
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = getMeasuredWidth();
        rect.bottom = getMeasuredHeight();
        if (null == gradient)
            gradient = new LinearGradient(0, 0, getWidth(), 0,
                    new int[]{startColor, endColor}, null,
                    LinearGradient.TileMode.CLAMP);
        switch (state) {
            case 1:
            case 3:
            case -1:
            case 0:
                // Fraction of the width to fill: progress 30 gives 0.3, so on a 200 px wide button
                // the gradient covers 0 to 60 px.
                float percent = progress / (maxProgress + 0.0f);
                backgroundPaint.setColor(loadingBackgroundColor);
                //SAVE
                canvas.save();
                canvas.drawRoundRect(rect, radius, radius, backgroundPaint);//背景
                // With a shader set, the paint color supplies only alpha, so the gradient colors
                // show; the transfer mode clips the rectangle to the rounded background just
                // drawn.
                backgroundPaint.setShader(gradient);
                backgroundPaint.setColor(loadingBackgroundColor);
                backgroundPaint.setXfermode(xfermode);
                canvas.drawRect(rect.left, rect.top, rect.right * percent, rect.bottom, backgroundPaint);//前景
                // Shader and transfer mode are cleared after use because the same paint is reused
                // on the next draw.
                backgroundPaint.setShader(null);
                //Restore  多次SAVE 需要多次restore
                canvas.restore();
                backgroundPaint.setXfermode(null);
                break;
            case -2:
            case 2:
            case 6:
                //圆角
                backgroundPaint.setColor(loadingBackgroundColor);
                // The same paint with the gradient shader fills the whole rounded button.
                backgroundPaint.setShader(gradient);
                canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
                backgroundPaint.setShader(null);
                break;
            default:
                break;
        }

    }


    //绘制文字
    private void drawText(Canvas canvas) {
        // Centres the label: x centres the measured text width, and y places the baseline so the
        // box from ascent to descent is centred. Height 100 with ascent -30 and descent 8 gives
        // (100 - 8 + 30) / 2 = 61.
        float centerX = getMeasuredWidth() / 2.0f;
        float centerY = (float) ((canvas.getHeight() - (textPaint.descent()) - textPaint.ascent()) / 2);
        // A null label is drawn as empty text.
        if (currentText == null) {
            currentText = "";
        }
        //当前文字的宽度
        float textWidth = textPaint.measureText(currentText.toString());
        // States 0 and 1 use loadingTextColor; every other state uses textColor.
        switch (state) {

            case 0:
            case 1:
                textPaint.setColor(loadingTextColor);
                break;
            default:
                textPaint.setColor(textColor);
                break;
        }

        canvas.drawText(currentText.toString(), centerX - textWidth / 2, centerY, textPaint);
    }


    private void setCurrentText(CharSequence text) {
        this.currentText = text;
    }

    /**
     * Discards any text so the base class never draws a second label; the visible label lives in
     * currentText.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText("", type);
    }

    /**
     * Copies the game fields, builds downloadBean from the url and package name, then reads the
     * current status, refreshes the label and registers the callback. hasDownloadData is set
     * before registerDownloadCallback, which skips registration while it is false.
     */
    public void bindDownloadInfo(DownloadInfoEntity downloadInfoEntity) {
        DebugLog.e("DownloadView", "initDownloadData: ");
        downloadUrl = downloadInfoEntity.getDownloadUrl();
        gameName = downloadInfoEntity.getGameName();
        gameIcon = downloadInfoEntity.getGameIcon();
        packageName = downloadInfoEntity.getPackageName();
        tunnelData = downloadInfoEntity.getTunnelData();
        gameId = downloadInfoEntity.getGameId();
        channelId = downloadInfoEntity.getChannelId();
        manufactureType = downloadInfoEntity.getManufactureType();

        downloadBean = new AdAppDownloadExBean();
        downloadBean.setDownloadUrl(downloadUrl);
        downloadBean.setPackageName(packageName);

        hasDownloadData = true;
        refreshState();

        // Called again because setState refreshes the label only on a change of state; this also
        // picks up an initText set after construction.
        updateButtonText(state);
        registerDownloadCallback();
    }

    @Override
    protected void onAttachedToWindow() {
        DebugLog.e("DownloadView", "onAttachedToWindow: ");
        super.onAttachedToWindow();
        registerDownloadCallback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterDownloadCallback();
    }

    private void registerDownloadCallback() {
        DebugLog.e("DownloadView", "registDownloadCb: " + (downloadBean != null));
        if (!callbackRegistered && hasDownloadData) {
            callbackRegistered = true;
            DebugLog.e("DownloadView", "do registDownloadCb");
            AdDownloadManager.registerCallback(downloadBean, downloadCallback);
        }
    }

    private void unregisterDownloadCallback() {
        DebugLog.e("DownloadView", "unRegistDownloadCb: " + (downloadBean != null));
        if (callbackRegistered && hasDownloadData) {
            DebugLog.e("DownloadView", "do unRegistDownloadCb: ");
            callbackRegistered = false;
            AdDownloadManager.unregisterCallback(downloadBean, downloadCallback);
        }
    }

    /**
     * An installed package takes precedence and shows state 6. Otherwise the bean stored by the
     * manager, if any, supplies the status, and its progress is applied for states 1 and 0. With
     * no stored bean the state is left unchanged.
     */
    public void refreshState() {
        if (isPackageInstalled(getContext(), packageName)) {
            setState(6, true);
        } else {
            AdAppDownloadBean bean = AdDownloadManager.getDownloadBean(downloadBean);
            if (bean != null) {
                final int status = bean.getStatus();
                setState(status, true);
                if (status == 1 || status == 0)
                    setProgress(bean.getProgress());
            }
        }
    }

    /**
     * Builds the Game passed to startDownload from the bound fields.
     */
    private Game buildGame() {
        Game game = new Game();
        game.appDownloadUrl = downloadUrl;
        game.tunnelData = tunnelData;
        game.appName = gameName;
        game.appImgaeUrl = gameIcon;
        game.appPackageName = packageName;
        return game;
    }


    /**
     * 判断包名对应的应用程序是否安装。
     *
     * @param context     上下文。
     * @param packageName 包名。
     * @return true代表存在，false代表不存在。
     */
    public boolean isPackageInstalled(final Context context, final String packageName) {
        // An empty or null package name counts as not installed without asking PackageManager.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The external listener runs before the download action, so it sees the state from before
        // the click.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        performAction();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Dispatches on the current state: 6 launches the package, 2 installs, 1 pauses, 3, 0 and -1
     * resume, and -2 starts a new download. Click reports are sent only for open, install and
     * start. The state is not changed here; it changes when the callback reports a new status.
     */
    private void performAction() {
        if (!hasDownloadData) {
            return;
        }

        switch (getState()) {
            case 6://打开
                EffectReporter.reportOpenClick(gameId, manufactureType, channelId);
                if (activity != null) {
                    PackageManager packageManager = activity.getPackageManager();
                    Intent launchIntentForPackage = null;
                    String packageName = this.packageName;
                    // Falls back to the package name held by the manager when none was bound.
                    if (StringUtils.isEmpty(packageName)) {
                        packageName = AdDownloadManager.getDownloadBean(downloadBean).getPackageName();
                    }
                    if (!StringUtils.isEmpty(packageName)) {
                        launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
                    }
                    // Nothing happens when the package has no launch intent.
                    if (launchIntentForPackage != null) {
                        activity.startActivity(launchIntentForPackage);
                    }
                }
                break;
            case 2://安装
                AdDownloadManager.installApp(downloadBean);
                EffectReporter.reportInstallClick(gameId, manufactureType, channelId);
                break;
            case 1://停止中
                DebugLog.log("DownloadView", "stop download。。。。");
                AdDownloadManager.pauseDownload(downloadBean);
                break;
            case 3://等待中
            case 0://继续
            case -1://重新下载
                AdDownloadManager.resumeDownload(downloadBean, referrer, activity);
                break;
            case -2://开始下载
                AdDownloadManager.startDownload(gameId, buildGame(), referrer, activity);
                EffectReporter.reportDownloadClick(gameId, manufactureType, channelId);
                break;
            default:
                break;
        }
    }

    private void onDownloadUpdate(final AdAppDownloadBean bean) {
        // Applies an update only when its url matches the bound url. It sets the state, schedules
        // a network check for the network_no_wifi_stop pause reason, applies progress for states 1
        // and 0, and finally switches to state 6 if the package is installed.
        if (downloadUrl.equals(bean.getDownloadUrl())) {
            //更改状态和进度，同时获取跟进进度监听网络
            final int status = bean.getStatus();
            setState(status, true);
            //网络监听
            if (bean.getPauseReason().equals("network_no_wifi_stop")) {
                // Deferred by 10 ms on the main looper; the check either resumes the download or
                // shows the mobile-data dialog.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadWithNetworkCheck(bean.getDownloadUrl(), false, referrer, activity);
                            }
                        }, 10);
            }
            // Runs after setState, so updateButtonText already sees the new state and shows the
            // percentage.
            if (status == 1 || status == 0) {
                setProgress(bean.getProgress());
            }
            // Checked last, so an installed app shows the open state whatever status arrived.
            if (isPackageInstalled(activity, packageName)) {
                setState(6, true);
            }
        }
    }

    /**
     * On a mobile network it resumes at once if mobile downloading is allowed and otherwise asks
     * with a dialog; on any other network it resumes straight away. A null url returns without any
     * action.
     */
    private void downloadWithNetworkCheck(final String downloadUrl, boolean isChecked,
                                          final String referrer, final Activity context) {
        if (null == downloadUrl) {
            return;
        }

        if (NetworkInfoUtil.isMobileNetwork(context)) {
            if (QyContext.isAllowMobile()) {
                DebugLog.v("DownloadView", "mobileHint: isMobileNetwork");
                AdDownloadManager.resumeDownload(downloadBean, referrer, context);
            } else {
                String msg = context.getString(StringRes.cg_app_download_mobile_dialog_message);
                if (!isChecked) {
                    AdAppDownloadBean bean = AdDownloadManager.getDownloadBean(downloadBean);
                    if (bean != null) {
                        // Adds the completed and total sizes in whole megabytes, so 52428800 and
                        // 104857600 bytes give "(50M/100M)"; this happens only when isChecked is
                        // false, as the one call here passes.
                        msg += "(" + (int) (bean.getCompleteSize() / 1024 / 1024) + "M/" + (int) (bean.getTotalSize() / 1024 / 1024) + "M)";
                    }
                }
                // The dialog is shown only while the activity exists and is not finishing;
                // otherwise no resume is triggered.
                if (activity != null
                        && !activity.isFinishing()) {

                    Dialog mobileTipDialog = new AlertDialog2.Builder(context)
                            .setTitle(StringRes.cg_app_download_mobile_dialog_title)
                            .setMessage(msg)
                            .setPositiveButton(StringRes.cg_app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting stores the choice globally, informs the host, then
                                    // resumes the download.
                                    QyContext.setAllowMobile(true);
                                    sendAllowMobileToHost();
                                    AdDownloadManager.resumeDownload(downloadBean, GameDownloadButton.this.referrer, context);
                                }
                            }).setNegativeButton(StringRes.cg_app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining stores the refusal and informs the host without
                                    // resuming.
                                    QyContext.setAllowMobile(false);
                                    sendAllowMobileToHost();
                                }
                            }).create();
                    mobileTipDialog.show();
                }

            }
        } else {
            AdDownloadManager.resumeDownload(downloadBean, GameDownloadButton.this.referrer, context);
        }
    }

    /**
     * Forwards the current allow-mobile flag, under the key allow_mobile, to the host process
     * module.
     */
    private void sendAllowMobileToHost() {
        PluginExBean pluginBean = new PluginExBean(40972);
        pluginBean.setPackageName("android.app.fw");
        pluginBean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pluginBean);
    }


}
