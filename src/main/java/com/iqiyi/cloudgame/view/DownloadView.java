/*
 * A text-view button that drives one app download through DownloadManager and paints its own
 * progress bar and label. setDownloadInfo supplies the app data, reads the current status and
 * registers a callback. The same callback is also registered on attach and removed on detach.
 * Status updates are posted to the UI thread, some are reported through DownloadReporter, and each
 * becomes a state code through setState. That state code picks the label in updateStateText, the
 * fill drawn in onDraw and the action handleClickAction takes on a click. Before setDownloadInfo
 * runs, a click only reaches an outside listener.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.download.DownloadManager;
import com.iqiyi.cloudgame.entity.DownloadInfoEntity;
import com.iqiyi.cloudgame.report.DownloadReporter;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * Draws its label itself: setText is overridden to keep the TextView text empty, so only drawLabel
 * paints text.
 */
public class DownloadView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Status code shared by drawing, labels and clicks; it starts at -2, and later values come
     * from the download bean, or are 6 when the package is installed.
     */
    private int state;

    private int maxProgress;
    private int minProgress;
    /**
     * Progress percent, bounded by setProgress and used for both the bar width and the "N%" label.
     */
    private int progress;

    private int startColor;
    private int endColor;
    private int loadingBackgroundColor;
    private int textColor;
    private int loadingTextColor;
    /**
     * Corner radius in pixels from the radius attribute; it is 0 when unset, so the bar is square
     * by default.
     */
    private int cornerRadius;

    /**
     * setInitText does not relabel or redraw; the text shows at the next updateStateText for state
     * -2, such as the one in setDownloadInfo.
     */
    private String initText;

    private Paint fillPaint;
    private Paint textPaint;

    /**
     * Text actually painted by drawLabel, since the TextView's own text stays empty.
     */
    private CharSequence currentText;
    private String downloadUrl;
    private String gameName;
    private String tunnelData;
    private String gameIcon;
    private String packageName;
    private String gameId;
    /**
     * Passed as extra data to startDownload and resumeDownload; nothing shown here assigns it
     * beyond this empty default.
     */
    private String extraData = "";

    private Callback<AdAppDownloadBean> downloadCallback;
    private AdAppDownloadExBean downloadExBean;
    /**
     * Built on the first draw from the width at that moment, then reused.
     */
    private LinearGradient progressGradient;
    private PorterDuffXfermode xfermode;
    private OnClickListener clickListener;
    /**
     * Set by setDownloadInfo; it guards clicks and callback registration, since downloadExBean
     * exists only after that call.
     */
    private boolean hasDownloadInfo = false;
    private int channelId;
    private int manufactureType;

    private Context context;
    private Activity activity;
    /**
     * Tracks registration so that onAttachedToWindow and setDownloadInfo don't register the
     * callback twice.
     */
    private boolean callbackRegistered = false;
    /**
     * Time of the last status-1 update, used to decide whether a later status-2 update counts as a
     * finished download.
     */
    private long downloadStartTime = 0;

    /**
     * Runs after readAttributes, so the colors are already set. The activity is taken from the
     * context only when the context is one; otherwise setActivity must supply it.
     */
    private void initView(Context context) {
        this.context = context;
        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        }
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // A software layer lets the SRC_ATOP mode paint the gradient only over pixels already
        // drawn in this view, which keeps the rounded corners of the progress fill.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        // Set directly rather than through setState; the initial label is then filled in by
        // updateStateText.
        state = -2;
        updateStateText(state);
        // Passing this keeps clickListener null, because the override stores only other listeners.
        setOnClickListener(this);
        initCallback();
    }

    private void initCallback() {
        downloadCallback = new Callback<AdAppDownloadBean>() {
            @Override
            public void onSuccess(AdAppDownloadBean bean) {
                onUpdate(bean);
            }

            @Override
            public void onFail(Object bean) {
                super.onFail(bean);
            }

            protected void onUpdate(final AdAppDownloadBean bean) {
                // Handling is posted so that state, text and drawing change on the view's UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        int state = bean.getStatus();
                        DebugLog.log("DownloadView", "current progess----->" + bean.getProgress() + "status----->" + state);
                        switch (state) {
                            case 1:
                                downloadStartTime = System.currentTimeMillis();
                                break;
                            case 2:
                                // A status-2 update arriving more than 2000 ms after the last
                                // status-1 update returns here without touching the view. With no
                                // earlier status-1 update, downloadStartTime is 0, so the gap is
                                // the full epoch time and the update is skipped.
                                if (System.currentTimeMillis() - downloadStartTime > 2000) {
                                    DebugLog.log("DownloadView", "downloading > 2000");
                                    return;
                                }
                                DebugLog.log("DownloadView", "download effect");
                                DownloadReporter.reportDownloadFinished(gameId, manufactureType, channelId);
                                break;
                            case 6:
                                DebugLog.log("DownloadView", "install effect");
                                DownloadReporter.reportInstallFinished(gameId, manufactureType, channelId);
                                break;
                        }
                        // Reached for every other status and for a status-2 update that arrives
                        // within the window.
                        onDownloadUpdate(bean);
                    }
                });
            }
        };
    }

    public void setInitText(String initText) {
        this.initText = initText;
    }

    public DownloadView(Context context) {
        this(context, null);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * The view always stays its own listener, so handleClickAction runs on every click; any other
     * listener is kept and called first from onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(this);
        if (l != this) {
            clickListener = l;
        }
    }

    /**
     * Each color falls back to a fixed default when its attribute is absent, and the TypedArray is
     * recycled even if reading throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadView);
        try {
            startColor = typedArray.getColor(R.styleable.DownloadView_start_color, Color.parseColor("#32CCFF"));
            endColor = typedArray.getColor(R.styleable.DownloadView_end_color, Color.parseColor("#00E138"));
            loadingBackgroundColor = typedArray.getColor(R.styleable.DownloadView_loading_background_color, Color.parseColor("#FFFFFF"));
            textColor = typedArray.getColor(R.styleable.DownloadView_text_color, Color.parseColor("#FFFFFF"));
            loadingTextColor = typedArray.getColor(R.styleable.DownloadView_loading_text_color, Color.parseColor("#040F26"));
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.DownloadView_radius, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * @param refreshText 是否更新文字提示
     */
    public void setState(int state, boolean refreshText) {
        // The label and the redraw happen only on a change, so callers that need the label
        // refreshed for an unchanged state call updateStateText directly.
        if (this.state != state) {
            if (refreshText) {
                updateStateText(state);
            }
            this.state = state;
            invalidate();
        }
    }

    /**
     * 通过状态更新文字
     */
    private void updateStateText(int state) {
        // Codes not listed leave currentText unchanged. State 1 shows the numeric progress; for
        // example, progress 37 gives "37%".
        switch (state) {
            case -2: {
                // 状态初始, 若无初始文本，则加载默认
                if (TextUtils.isEmpty(initText)) {
                    setCurrentText(getResources().getString(R.string.web_phone_ad_download_start));
                } else {
                    setCurrentText(initText);
                }
                break;
            }
            case -1: {
                // 下载重新开始
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_restart));
                break;
            }
            case 0: {
                // 下载暂停继续
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_continue));
                break;
            }
            case 3: {
                // 等待开始中
                setCurrentText(getResources().getString(R.string.web_phone_ad_download_wait));
                break;
            }
            case 1: {
                setCurrentText(progress + "%");
                break;
            }
            case 2: {
                // 安装
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_install));
                break;
            }
            case 6: {
                // 打开游戏
                setCurrentText(getResources().getString(R.string.web_phone_ad_apk_open));
                break;
            }
        }
    }


    /**
     * A value above 0 and up to 100 is stored, relabelled and redrawn, and 0 itself matches no
     * branch and changes nothing. Below 0 stores 0 and above 100 stores 100, with no relabel or
     * redraw; for example, 150 sets progress to 100 but the old label stays until the next update.
     */
    public void setProgress(int progress) {
        if (progress > minProgress && progress <= maxProgress) {
            this.progress = progress;
            updateStateText(state);
            invalidate();
        } else if (progress < minProgress) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = 100;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The super call draws the TextView's background and its always-empty text, and the bar
        // and label are painted over them.
        super.onDraw(canvas);
        drawProgressBackground(canvas);
        drawLabel(canvas);
    }

    private void drawProgressBackground(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0f;
        rectF.top = 0f;
        rectF.right = (float) getMeasuredWidth();
        rectF.bottom = (float) getMeasuredHeight();
        if (progressGradient == null) {
            progressGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        }
        switch (state) {
            // Initial state: a full rounded bar in the gradient, since the shader overrides the
            // color set just before it.
            case -2: {
                fillPaint.setColor(loadingBackgroundColor);
                fillPaint.setShader(progressGradient);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
                fillPaint.setShader(null);
                break;
            }
            case -1:
            case 0:
            case 3:
            // Partial states draw a rounded bar in loadingBackgroundColor, then the gradient up to
            // the progress. With progress 40 and width 300, progressPercent is 0.4 and the
            // gradient covers x from 0 to 120.
            case 1: {
                float progressPercent = (float) progress / (maxProgress + 0.0f);
                fillPaint.setColor(loadingBackgroundColor);
                canvas.save();
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
                fillPaint.setShader(progressGradient);
                fillPaint.setColor(loadingBackgroundColor);
                // SRC_ATOP clips the gradient rectangle to the rounded bar already drawn, so its
                // corners stay rounded.
                fillPaint.setXfermode(xfermode);
                canvas.drawRect(rectF.left, rectF.top, progressPercent * rectF.right, rectF.bottom, fillPaint);
                // The shader and blend mode are cleared so that later draws with fillPaint, in any
                // state, are not affected.
                fillPaint.setShader(null);
                canvas.restore();
                fillPaint.setXfermode(null);
                break;
            }
            case 2:
            // The install and open states use the same full gradient bar as the initial state.
            case 6: {
                fillPaint.setColor(loadingBackgroundColor);
                fillPaint.setShader(progressGradient);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
                fillPaint.setShader(null);
                break;
            }
            default:
                break;
        }

    }

    private void drawLabel(Canvas canvas) {
        // Centers the text baseline vertically, with ascent negative: for height 40, ascent -12
        // and descent 3, the baseline is (40 - 3 + 12) / 2 = 24.5.
        float textY = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        String text = "";
        if (currentText != null) {
            text = currentText.toString();
        }
        float textWidth = textPaint.measureText(text);
        // Only states 0 and 1 use loadingTextColor; states -1 and 3 draw the same partial bar but
        // keep textColor.
        switch (state) {
            case 0:
            case 1: {
                textPaint.setColor(loadingTextColor);
                break;
            }
            default: {
                textPaint.setColor(textColor);
                break;
            }
        }
        // The text is centered horizontally using the measured width of the current label.
        canvas.drawText(text,
                ((float) getMeasuredWidth() - textWidth) / 2,
                textY,
                textPaint);
    }

    private void setCurrentText(CharSequence text) {
        currentText = text;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Any text set through TextView is replaced with an empty string, so labels come only from
        // currentText.
        super.setText("", type);
    }

    /**
     * 设置信息
     */
    public void setDownloadInfo(DownloadInfoEntity downloadInfo) {
        DebugLog.e("DownloadView", "initDownloadData: ");
        // Requires a non-null downloadInfo. The new AdAppDownloadExBean, keyed by URL and package
        // name, identifies this download in every DownloadManager call.
        downloadUrl = downloadInfo.getDownloadUrl();
        gameName = downloadInfo.getGameName();
        gameIcon = downloadInfo.getGameIcon();
        packageName = downloadInfo.getPackageName();
        tunnelData = downloadInfo.getTunnelData();
        gameId = downloadInfo.getGameId();
        channelId = downloadInfo.getChannelId();
        manufactureType = downloadInfo.getManufactureType();
        downloadExBean = new AdAppDownloadExBean();
        downloadExBean.setDownloadUrl(downloadUrl);
        downloadExBean.setPackageName(packageName);
        hasDownloadInfo = true;

        // refreshState may leave the state unchanged, so the label is refreshed explicitly before
        // registering for updates.
        refreshState();
        updateStateText(state);
        registerDownloadCallback();
    }

    @Override
    protected void onAttachedToWindow() {
        DebugLog.e("DownloadView", "onAttachedToWindow: ");
        super.onAttachedToWindow();
        // Registers only if setDownloadInfo has already run; otherwise setDownloadInfo registers
        // later.
        registerDownloadCallback();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback on detach stops updates to a view that is off screen; reattaching
        // registers it again.
        unregisterDownloadCallback();
    }

    private void registerDownloadCallback() {
        DebugLog.e("DownloadView", "registDownloadCb: " + (downloadExBean != null));
        // Both flags are needed: registration requires the ExBean that setDownloadInfo creates,
        // and the flag prevents a second registration.
        if (!callbackRegistered && hasDownloadInfo) {
            callbackRegistered = true;
            DebugLog.e("DownloadView", "do registDownloadCb");
            DownloadManager.registerCallback(downloadExBean, downloadCallback);
        }
    }

    private void unregisterDownloadCallback() {
        DebugLog.e("DownloadView", "unRegistDownloadCb: " + (downloadExBean != null));
        if (callbackRegistered && hasDownloadInfo) {
            DebugLog.e("DownloadView", "do unRegistDownloadCb: ");
            callbackRegistered = false;
            DownloadManager.unregisterCallback(downloadExBean, downloadCallback);
        }
    }

    //刷新进度与状态
    public void refreshState() {
        // An installed package wins over any download status, and an empty packageName counts as
        // not installed. Otherwise the status comes from DownloadManager's bean, along with the
        // progress for states 0 and 1, and nothing changes when there is no bean.
        if (isAppInstalled(getContext(), packageName)) {
            setState(6, true);
        } else {
            AdAppDownloadBean bean = DownloadManager.getDownloadBean(downloadExBean);
            if (bean != null) {
                int state = bean.getStatus();
                setState(bean.getStatus(), true);
                if (state == 1 || state == 0) {
                    setProgress(bean.getProgress());
                }
            }
        }
    }

    /**
     * Copies the view's app data into the Game passed to startDownload; nothing else is set on it
     * here.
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
     * Looks the package up with no flags, treating NameNotFoundException as not installed.
     */
    public boolean isAppInstalled(Context context, String packname) {
        if (StringUtils.isEmpty(packname)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    @Override
    public void onClick(View v) {
        // The outside listener runs first, then the action for the current state.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        handleClickAction();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void handleClickAction() {
        // Without download info there is no ExBean to act on, so the click stops after the outside
        // listener.
        if (!hasDownloadInfo) {
            return;
        }
        switch (getState()) {
            case -2: {                                                          // 状态初始
                // Starting a download also reports a download click.
                DownloadManager.startDownload(gameId, buildGame(), extraData, activity);
                DownloadReporter.reportDownloadClick(gameId, manufactureType, channelId);
                break;
            }
            case -1:                                                            // 下载重新开始
            case 0:                                                             // 下载暂停继续
            case 3: {                                                           // 等待开始中
                // The restart, paused and waiting states all resume through the same call.
                DownloadManager.resumeDownload(downloadExBean, extraData, activity);
                break;
            }
            case 1: {                                                           // 下载中
                DebugLog.log("DownloadView", "stop download。。。。");
                // Clicking during a download pauses it; the new status arrives through the
                // callback.
                DownloadManager.pauseDownload(downloadExBean);
                break;
            }
            case 2: {                                                           // 安装
                DownloadManager.installApk(downloadExBean);
                DownloadReporter.reportInstallClick(gameId, manufactureType, channelId);
                break;
            }
            case 6: {                                                           // 打开游戏
                // The open click is reported before the activity check, so it is counted even when
                // nothing can be launched.
                DownloadReporter.reportOpenClick(gameId, manufactureType, channelId);
                if (activity == null) {
                    break;
                }
                PackageManager pm = activity.getPackageManager();
                Intent intent = null;
                String pkg = packageName;
                // Falls back to the package name recorded in the download bean when none was
                // supplied.
                if (StringUtils.isEmpty(pkg)) {
                    AdAppDownloadBean bean = DownloadManager.getDownloadBean(downloadExBean);
                    if (bean != null) {
                        pkg = bean.getPackageName();
                    }
                }

                if (!StringUtils.isEmpty(pkg)) {
                    intent = pm.getLaunchIntentForPackage(pkg);
                }
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and then nothing starts.
                if (intent != null) {
                    activity.startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    private void onDownloadUpdate(AdAppDownloadBean bean) {
        // Updates for other downloads are ignored by comparing URLs; downloadUrl is set by
        // setDownloadInfo, which runs before registration.
        if (downloadUrl.equals(bean.getDownloadUrl())) {
            int status = bean.getStatus();
            setState(status, true);

            // A pause with this reason schedules a network check 10 ms later on the main looper,
            // which may resume the download or ask about mobile data.
            if (bean.getPauseReason().equals("network_no_wifi_stop")) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadWithNetworkCheck(bean.getDownloadUrl(), false, extraData, activity);
                    }
                }, 10);
            }
            if (status == 1 || status == 0) {
                setProgress(bean.getProgress());
            }
            // Checked after every matching update, so an installed package shows the open state
            // whatever the status.
            if (isAppInstalled(getContext(), packageName)) {
                setState(6, true);
            }
        }
    }

    private void startDownloadWithNetworkCheck(final String downloadUrl, boolean hideSize, final String tunnelData, final Activity activity) {
        // Only downloadUrl is checked for null. The tunnelData argument is forwarded as extra data
        // on the path where mobile data is already allowed; the other paths use the extraData
        // field.
        if (downloadUrl == null) {
            return;
        }
        // 移动网络下需确认是否允许下载
        if (NetworkUtils.isMobileNetwork(getContext())) {
            // Mobile data already allowed: resume without asking.
            if (QyContext.isAllowMobile()) {
                DebugLog.v("DownloadView", "mobileHint: isMobileNetwork");
                DownloadManager.resumeDownload(downloadExBean, tunnelData, activity);
            } else {
                String message = getContext().getString(R.string.app_download_mobile_dialog_message);
                if (!hideSize) {
                    AdAppDownloadBean bean = DownloadManager.getDownloadBean(downloadExBean);
                    if (bean != null) {
                        // Sizes are shown in whole megabytes, truncated: 5767168 bytes complete of
                        // 20971520 gives "(5M/20M)".
                        message += "(" + (int) (bean.getCompleteSize() / 1024 / 1024) + "M/" + (int) (bean.getTotalSize() / 1024 / 1024) + "M)";
                    }
                }
                // The dialog appears only when this view's activity field is set and not
                // finishing, while the builder uses the activity argument. Otherwise nothing is
                // shown and the download stays paused.
                if (this.activity != null && !this.activity.isFinishing()) {
                    AbstractAlertDialog.Builder builder = new AlertDialog2.Builder(activity).setTitle(R.string.app_download_mobile_dialog_title).setMessage(message).setPositiveButton(R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is stored before notifying the host, because
                            // sendAllowMobileToHost reads it back.
                            QyContext.setAllowMobile(true);
                            // 将 allow_mobile 参数回传给宿主进程
                            sendAllowMobileToHost();
                            DownloadManager.resumeDownload(downloadExBean, extraData, activity);
                        }
                    }).setNegativeButton(R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining stores false and notifies the host but leaves the download
                            // paused.
                            QyContext.setAllowMobile(false);
                            // 将 allow_mobile 参数回传给宿主进程
                            sendAllowMobileToHost();
                        }
                    });
                    Dialog mobileHint = (Dialog) builder.create();
                    mobileHint.show();
                }
            }
        } else {
            // Not on mobile data, so resume directly.
            DownloadManager.resumeDownload(downloadExBean, extraData, activity);
        }
    }

    /**
     * 通知宿主进程更新 allow_mobile 参数
     */
    private void sendAllowMobileToHost() {
        // Sends the current allow-mobile flag to the host process under the key allow_mobile,
        // inside a plugin message built with a fixed action code and package name.
        PluginExBean exBean = new PluginExBean(40972);
        exBean.setPackageName("android.app.fw");
        exBean.getBundle().putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(exBean);
    }
}
