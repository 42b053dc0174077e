/*
 * Shows a bottom-anchored share dialog that lists share channels and forwards the user's choices
 * to a presenter. show stores the bean, fixes the layout mode on first use and hands control to a
 * SharePresenter built around this window, whose callbacks then build, show, fill and dismiss the
 * dialog. Views and the dialog are built once and reused, so the mode read on the first call
 * decides between a single channel grid and two horizontal lists: channels above, extra items such
 * as report or collect below. Closing through onResult, from the pull-down gesture, a theme change
 * or the presenter, records a reason code that the dismiss listener passes back to the presenter.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.adapter.ShareGridAdapter;
import com.velreren.share.adapter.ShareItemAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.anim.ChainAnimator;
import com.velreren.share.callback.ShareCallbacks;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model2.ShareEntry;
import com.velreren.share.presenter.SharePresenter;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

public class SnsSharePopWindow implements View.OnClickListener, ShareCallbacks.ShareListener, IThemeChangeListener {
    private static final String TAG = "SNSSharePopWindow";

    private Activity activity;
    /**
     * Created anew on each show call with this window as its argument; the click, key and dismiss
     * handlers all route user actions to it.
     */
    private ShareCallbacks.ShareOperations sharePresenter;
    private Dialog dialog;
    /**
     * Inflated once by initDialog and kept for the life of this object; its null check also
     * decides whether show may still change shareMode.
     */
    private View contentView;
    private ShareBean shareBean;
    // 1: horizontal lists, otherwise grid
    private int shareMode = 0;
    /**
     * Root container whose pull-down gesture closes the dialog with reason 3; updateGridLayout
     * lowers its trigger point for short grids.
     */
    private VerticalPullDownLayoutView pullDownLayout;
    private View contentLayout;
    private View loadingLayout;
    private View errorLayout;
    private TextView titleText;
    private TextView subTitleText;
    private FrameLayout innerImageFrame;
    private ImageView innerImage;
    private FrameLayout rewardLayout;
    private Button rewardButton;
    /**
     * Set in onBitmapReady from the dialog bundle and read later in onClick when the reward layout
     * or button is tapped.
     */
    private String rewardUrl;
    /**
     * Set alongside rewardUrl; the image only gets a click listener when rewardUrl is empty and
     * this is not, so onClick's check on it is a second guard.
     */
    private String hdUrl;
    /**
     * Written by dismissDialog just before dismiss() so the dismiss listener can report why the
     * dialog closed; it stays -1 until the first onResult and keeps the last code afterwards.
     */
    private int dismissReason = -1;
    /**
     * Negative sentinel meaning the layout's original trigger point has not been read yet; caching
     * it keeps repeated fills from shrinking the point again and again.
     */
    private float baseTriggerPoint = -1f;
    private GridView shareGrid;

    /**
     * The adapters hold this same list instance, so fillShareItems clears and refills it in place
     * and then notifies them instead of replacing it.
     */
    private ArrayList<ShareEntry> mainItems;
    /**
     * Only created in mode 1; in grid mode it stays null and is never touched because every use is
     * guarded by shareMode == 1.
     */
    private ArrayList<ShareEntry> extraItems;

    private ShareGridAdapter gridAdapter;
    /**
     * Only created in grid mode; the dismiss listener checks it for null because horizontal mode
     * never sets it.
     */
    private ChainAnimator gridHelper;
    private ShareItemAdapter horizontalAdapter;
    private ShareItemAdapter extraAdapter;
    /**
     * Handed to the grid adapter when the grid is first built, so a list read on a later show call
     * does not reach an adapter that already exists.
     */
    private ArrayList<String> highlightPlatforms;

    public void show(Activity context, ShareBean bean) {
        DebugLogger.log(TAG, "enter show :" + bean.toString());
        // Clears the bean's own context field before the bean is stored; the activity is kept
        // separately in the activity field.
        bean.context = null;
        shareBean = bean;
        shareBean.setShowShareApkLog(DebugLogger.isDebug());
        // The layout was already inflated for the first mode, so a later bean's mode is ignored;
        // changing this would leave the wrong container visible.
        if (contentView == null) {
            shareMode = shareBean.getMode();
        }
        activity = context;
        sharePresenter = new SharePresenter(this);
        // Must run before shareFromActivity so the toast flags are already set when the presenter
        // starts working with the bean.
        disableResultToasts(bean);
        // Read before the presenter is started because initGridList, reached through the
        // presenter's callbacks, passes this list to the grid adapter.
        readHighlightPlatforms(bean);
        sharePresenter.shareFromActivity(context, bean);
    }

    private void readHighlightPlatforms(ShareBean bean) {
        if (bean == null) {
            return;
        }
        Bundle bundle = bean.getDialogBundle();
        if (bundle != null) {
            // Stays unchanged, possibly null, when the bundle is missing; the grid adapter
            // receives whatever value is here at build time.
            highlightPlatforms = bundle.getStringArrayList("share_highlight_platforms");
        }
    }

    private void disableResultToasts(ShareBean bean) {
        // Only a bean whose platform is exactly "report" gets all three result toasts turned off;
        // other platforms keep the bean's settings.
        if ("report".equals(bean.getPlatform())) {
            bean.setShowCancelResultToast(false);
            bean.setShowFailResultToast(false);
            bean.setShowSuccessResultToast(false);
        }
    }

    @Override
    public void onShareCancel(Context context, ShareBean bean) {
        // Builds the dialog on first use and asks the presenter to show it; state 3 then makes the
        // content visible and fills the channel lists.
        ensureDialog(context, bean);
        switchContentState(3);
    }

    @Override
    public boolean isReady() {
        // Cleared first so the popup flag reads true only when this call actually shows the
        // dialog; every other path returns false with the flag left false.
        ShareStatistics.setPopupShowing(false);
        // Returns false when the dialog has not been built yet or is already visible, so calling
        // this twice does not show the dialog twice.
        if (dialog != null && !dialog.isShowing()) {
            if (ShareUtils.isActivityAlive(activity)) {
                dialog.show();
                ShareStatistics.setPopupShowing(true);
                return true;
            } else {
                DebugLogger.log(TAG, "current activity is not exist");
            }
        }
        return false;
    }

    @Override
    public void onResult(int result) {
        // dismissDialog records the code before dismissing, so the dismiss listener passes this
        // result on to shareWithCode.
        dismissDialog(result);
        // Balances the registration done when ensureDialog first builds the dialog; a later theme
        // change no longer reaches this window.
        ThemeUtils.ungisterListener(this);
    }

    @Override
    public void onShareFinished(Activity activity, ShareBean bean, String curPlatform) {
        showDebugDialog(activity, bean, curPlatform);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, ShareBean shareBean) {
        if (!ShareUtils.isActivityAlive(activity)) {
            DebugLogger.log(TAG, "currentActivity is not exist , not show inner image");
            return;
        }
        // The dialog field is read directly here, so this callback relies on the dialog having
        // been built by ensureDialog first.
        if (!dialog.isShowing()) {
            DebugLogger.log(TAG, "dialog is not showing, so not show inner image");
            return;
        }

        if (innerImageFrame != null && innerImage != null) {
            innerImageFrame.setVisibility(View.VISIBLE);
            innerImage.setImageBitmap(bitmap);
            // Reads the bundle from the callback's bean argument, which shadows the field of the
            // same name.
            Bundle bundle = shareBean.getDialogBundle();
            if (bundle != null) {
                rewardUrl = bundle.getString("reward_url");
                hdUrl = bundle.getString("hd_url");

                // The reward link takes precedence: when both links are present, only the reward
                // views become clickable and tapping the image does nothing.
                if (!TextUtils.isEmpty(rewardUrl)) {
                    rewardLayout.setVisibility(View.VISIBLE);
                    rewardLayout.setOnClickListener(this);
                    rewardButton.setOnClickListener(this);
                } else if (!TextUtils.isEmpty(hdUrl)) {
                    innerImage.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void reset() {
        // Hides the preview frame but leaves its bitmap and listeners in place; the next
        // onBitmapReady makes it visible again.
        if (innerImageFrame != null && innerImage != null) {
            innerImageFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the error panel retries: state 1 shows the loading view and asks the presenter
        // to start sharing again.
        if (id == ShareResource.Id.ll_share_error) {
            switchContentState(1);
        } else if (id == ShareResource.Id.dialog_cancel) {
            sharePresenter.share(activity, shareBean);
        } else if (id == ShareResource.Id.show_reward_layout
                || id == ShareResource.Id.show_reward_btn) {
            // Sends a click pingback with fixed block and position fields before sharing the
            // reward link as text.
            ShareDeliver.sendClickPingbackFields("half_ply", "bofangqi1", "share_gift_review", "20", "");
            sharePresenter.shareText(activity, rewardUrl);
        } else if (id == ShareResource.Id.img) {
            // Only shares the HD link when it is non-empty and sends the pingback after the share
            // call, in the reverse order from the reward branch.
            if (!TextUtils.isEmpty(hdUrl)) {
                sharePresenter.shareText(activity, hdUrl);
                ShareDeliver.sendClickPingbackFields("half_ply", "bofangqi1", "half_fxyl", "20", "");
            }
        }
    }

    private void initDialog() {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(ShareResource.Layout.share_main_entry, null);
            // Sets the main panel's background from the shared drawable resource on every fresh
            // inflate.
            contentView.findViewById(ShareResource.Id.ll_share_main).setBackgroundDrawable(activity.getResources().getDrawable(ShareResource.Drawable.share_shape_main_bg));

            View horizontalContainer = contentView.findViewById(ShareResource.Id.share_horizontal_container);
            shareGrid = (GridView) contentView.findViewById(ShareResource.Id.gv_share);

            // The mode picks which container is visible and which adapters exist; only the
            // matching init method runs, so the other mode's adapters stay null.
            if (shareMode == 1) {
                horizontalContainer.setVisibility(View.VISIBLE);
                shareGrid.setVisibility(View.GONE);
                initHorizontalLists();
            } else {
                horizontalContainer.setVisibility(View.GONE);
                shareGrid.setVisibility(View.VISIBLE);
                initGridList();
            }

            pullDownLayout = (VerticalPullDownLayoutView) contentView.findViewById(ShareResource.Id.main_container);
            pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
                @Override
                public void onTriggered() {
                    // Closing by pull-down goes through onResult with code 3, so the theme
                    // listener is also unregistered.
                    onResult(3);
                }
            });
            contentLayout = contentView.findViewById(ShareResource.Id.ll_share_content);
            loadingLayout = contentView.findViewById(ShareResource.Id.ll_share_loading);
            errorLayout = contentView.findViewById(ShareResource.Id.ll_share_error);
            ImageView cancelButton = (ImageView) contentView.findViewById(ShareResource.Id.dialog_cancel);
            titleText = (TextView) contentView.findViewById(ShareResource.Id.tex_left_title);
            subTitleText = (TextView) contentView.findViewById(ShareResource.Id.tv_sub_title);
            // Runs during the first build only, so the titles come from the bean that was current
            // at that time.
            updateTitles();

            innerImageFrame = (FrameLayout) contentView.findViewById(ShareResource.Id.frame_layout);
            innerImage = (ImageView) contentView.findViewById(ShareResource.Id.img);
            rewardLayout = (FrameLayout) contentView.findViewById(ShareResource.Id.show_reward_layout);
            rewardButton = (Button) contentView.findViewById(ShareResource.Id.show_reward_btn);
            errorLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // Makes the root view focusable so key events reach the dialog's key listener set
            // below.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
        }

        if (dialog == null) {
            // Built once and reused; only the content view and listeners set here are attached, so
            // later show calls reuse the same window settings.
            dialog = new Dialog(activity, ShareResource.Style.SharePopupDialog);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Anchors the dialog to the bottom of the screen at full width with a transparent
                // window background, so only the content view's own shape shows.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ShareStatistics.setPopupShowing(false);
                    if (gridHelper != null) {
                        gridHelper.stop();
                    }
                    // Reports the recorded dismissReason to the presenter; a dismissal that did
                    // not go through dismissDialog passes whatever code was stored last.
                    sharePresenter.shareWithCode(activity, shareBean,
                            dismissReason);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is consumed and turned into saveShare; the key-down
                    // returns false and is left to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        sharePresenter.saveShare(activity, shareBean);
                        return true;//不再执行系统的按返回键关闭Dialog的操作
                    }
                    return false;
                }
            });
        }
    }

    private void fillShareItems() {
        // Clearing first lets this run again on each state-3 switch without duplicating entries.
        mainItems.clear();
        if (shareMode == 1) {
            extraItems.clear();
        }
        List<String> list = sharePresenter.getChannels(activity, shareBean);
        // Channel names map to fixed label and icon pairs in the order the presenter returns them;
        // names not listed here are skipped.
        for (String curChannel : list) {
            switch (curChannel) {
                case "wechatpyq":
                    mainItems.add(new ShareEntry("wechatpyq", ShareResource.ShareStringResources.sns_title_weixin_friendsquan, ShareResource.Drawable.share_login_pyq));
                    break;
                case "wechat":
                    mainItems.add(new ShareEntry("wechat", ShareResource.ShareStringResources.sns_title_weixin_friends, ShareResource.Drawable.share_login_wx));
                    break;
                case "xlwb":
                    mainItems.add(new ShareEntry("xlwb", ShareResource.ShareStringResources.sns_title_weibo, ShareResource.Drawable.share_login_sina));
                    break;
                case "qqsp":
                    mainItems.add(new ShareEntry("qqsp", ShareResource.ShareStringResources.sns_title_qzone, ShareResource.Drawable.share_login_qzone));
                    break;
                case "qq":
                    mainItems.add(new ShareEntry("qq", ShareResource.ShareStringResources.sns_title_qq, ShareResource.Drawable.share_login_qq));
                    break;
                case "zfb":
                    mainItems.add(new ShareEntry("zfb", ShareResource.ShareStringResources.sns_title_zhifubao, ShareResource.Drawable.share_login_zfb));
                    break;
                case "paopao":
                    mainItems.add(new ShareEntry("paopao", ShareResource.ShareStringResources.sns_title_paopao, ShareResource.Drawable.share_login_pp));
                    break;
                case "link":
                    mainItems.add(new ShareEntry("link", ShareResource.ShareStringResources.sns_title_link, ShareResource.Drawable.share_login_link));
                    break;
                case "poster":
                    mainItems.add(new ShareEntry("poster", ShareResource.ShareStringResources.share_poster, ShareResource.Drawable.share_login_poster));
                    break;
                case "shortcut":
                    int drawable = ShareResource.Drawable.share_login_shortcut;
                    // In mode 1 the shortcut moves to the extra list with its flag false, and
                    // clearing first keeps it as that list's only entry before fillExtraItems
                    // appends to it.
                    if (shareMode == 1) {
                        extraItems.clear();
                        extraItems.add(new ShareEntry("shortcut", ShareResource.ShareStringResources.sns_title_shortcut, drawable, false));
                    } else {
                        // In grid mode the shortcut stays in the main list, and the four-argument
                        // form with true is used only when the presenter reports availability.
                        if (sharePresenter.isAvailable()) {
                            mainItems.add(new ShareEntry("shortcut", ShareResource.ShareStringResources.sns_title_shortcut, drawable, true));
                        } else {
                            mainItems.add(new ShareEntry("shortcut", ShareResource.ShareStringResources.sns_title_shortcut, drawable));
                        }
                    }
                // The shortcut case has no break and falls into this default, which only breaks,
                // so the result is the same.
                default:
                    break;
            }
        }
        ShareStatistics.recordShow(shareBean, 0);

        // When the app is not in the foreground, the content starts 500 pixels lower and slides up
        // to its place over 150 ms.
        if (!ShareUtils.isAppForeground()) {
            contentLayout.setTranslationY(500);
            contentLayout.animate().translationY(0).setDuration(150).start();
        }

        // Example in mode 1: channels wechat, shortcut, qq give main items wechat and qq and extra
        // items shortcut, then fillExtraItems appends report.
        if (shareMode == 1) {
            fillExtraItems();
        } else {
            updateGridLayout();
        }
    }

    private void fillExtraItems() {

        List<String> keys = shareBean.getExtraCustomizedShareItems();
        // With no customized keys the extra row gets a default report entry; a null or empty list
        // both take this branch.
        if (keys == null || keys.size() == 0) {
            extraItems.add(new ShareEntry("report", ShareResource.ShareStringResources.sns_title_report, ShareResource.Drawable.share_report, false));
            // The report pingback is sent every time a report entry is added, here and in the
            // customized path.
            PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
        } else {
            fillExtraCustomizedItems(extraItems, keys);
        }
        // Both horizontal adapters are notified because fillShareItems has just refilled the main
        // list and this method the extra list.
        horizontalAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
    }

    /**
     * Called with extraItems despite the parameter name; keys other than share_collect and report
     * are ignored.
     */
    private void fillExtraCustomizedItems(ArrayList<ShareEntry> mainEntrys, List<String> keys) {
        for (String key : keys) {
            switch (key) {
                case "share_collect":
                    boolean hasCollected = false;
                    Bundle bundle = shareBean.getDialogBundle();
                    if (bundle != null) {
                        // getInt returns 0 for a missing key, so only an explicit 1 shows the
                        // already-collected label and selected icon.
                        int hasCollect = bundle.getInt("share_has_collect");
                        if (hasCollect == 1) {
                            hasCollected = true;
                        }
                    }
                    mainEntrys.add(new ShareEntry("share_collect", hasCollected ? ShareResource.ShareStringResources.sns_title_collect_already : ShareResource.ShareStringResources.sns_title_collect, hasCollected ? ShareResource.Drawable.share_collect_selected : ShareResource.Drawable.share_collect_normal, false));
                    break;
                case "report":
                    mainEntrys.add(new ShareEntry("report", ShareResource.ShareStringResources.sns_title_report, ShareResource.Drawable.share_report, false));
                    PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
                    break;
                default:
                    break;
            }
        }
    }


    private void updateGridLayout() {
        int size = mainItems.size();
        // Fewer than five items use one column per item; with three or fewer the columns stretch
        // and 50 dp side padding centers them. Five or more keep the layout's own column count.
        if (size < 5) {
            shareGrid.setNumColumns(size);
            if (size <= 3) {
                shareGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                shareGrid.setPadding(ScreenUtils.dipToPx(50), ScreenUtils.dipToPx(24), ScreenUtils.dipToPx(50), ScreenUtils.dipToPx(24));
            }
        }
        // The layout's original trigger point is read once and cached, so the 0.6 factor is always
        // applied to the original value.
        if (baseTriggerPoint < 0) {
            baseTriggerPoint = pullDownLayout.getTriggerPoint();
        }
        // Example: a base trigger point of 400 becomes 240 for five or fewer items; six or more
        // items leave the current point unchanged.
        if (size <= 5) {
            pullDownLayout.setTriggerPoint((int) (0.6f * baseTriggerPoint));
        }
        gridAdapter.notifyDataSetChanged();
        // Starts the grid animator after the adapter is notified; the dismiss listener stops it
        // again.
        gridHelper.start();
        // Binds the debug trigger to the title view only when the extra debug flag is set.
        if (ShareDebugHelper.isExtraDebugFlag()) {
            gridHelper.bindDebugTrigger(activity, dialog, contentView.findViewById(ShareResource.Id.tex_left_title));
        }
    }

    private void initHorizontalLists() {
        mainItems = new ArrayList<>();
        // The adapter is built on mainItems itself, so fillShareItems only needs to notify it
        // after refilling.
        RecyclerView horizontalRecycle = (RecyclerView) contentView.findViewById(ShareResource.Id.share_horizontal_recycle);
        horizontalAdapter = new ShareItemAdapter(activity, mainItems);
        horizontalRecycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        horizontalRecycle.addItemDecoration(new ShareItemDecoration());
        horizontalRecycle.setAdapter(horizontalAdapter);
        horizontalAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareEntry entry) {
                // The entry's label is the channel key given when the entry was created, so the
                // presenter receives names such as wechat or report.
                String platform = entry.getLabel();
                sharePresenter.shareWithChannel(activity, shareBean, platform);
            }
        });

        extraItems = new ArrayList<>();
        RecyclerView extraRecycle = (RecyclerView) contentView.findViewById(ShareResource.Id.share_extra_recycle);
        extraAdapter = new ShareItemAdapter(activity, extraItems);
        extraRecycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        extraRecycle.addItemDecoration(new ShareItemDecoration());
        extraRecycle.setAdapter(extraAdapter);
        extraAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareEntry entry) {
                String platform = entry.getLabel();
                sharePresenter.shareWithChannel(activity, shareBean, platform);
            }
        });
    }

    private void initGridList() {
        mainItems = new ArrayList<>();
        gridAdapter = new ShareGridAdapter(activity, mainItems, highlightPlatforms);
        shareGrid.setAdapter(gridAdapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up by position in mainItems, which is valid because the grid adapter was
                // built on this same list.
                String platform = mainItems.get(position).getLabel();
                sharePresenter.shareWithChannel(activity, shareBean, platform);
            }
        });
        // The animator wraps the grid itself; updateGridLayout starts it and the dismiss listener
        // stops it.
        gridHelper = new ChainAnimator(shareGrid);
    }

    private void dismissDialog(int result) {
        // Recorded even when the dialog is not showing, so the next dismissal through any path
        // reports this code.
        dismissReason = result;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from dismiss is logged and swallowed so onResult can
                // still unregister the theme listener.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    // 1: loading, 3: share content, anything else: error
    private void switchContentState(int state) {
        // Does nothing until initDialog has found all three panels, so a state switch before the
        // first build is ignored.
        if (contentLayout != null && loadingLayout != null
                && errorLayout != null) {
            switch (state) {
                case 1:
                    contentLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // Showing the loading panel and starting the share happen together; the
                    // presenter drives the next state switch.
                    sharePresenter.startShare();
                    break;
                case 3:
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    // Filling happens on every switch to state 3, which is why fillShareItems
                    // clears its lists first.
                    fillShareItems();
                    DebugLogger.log(TAG, "intent to show share dialog " + shareBean.toString());
                    break;
                default:
                    contentLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void updateTitles() {
        // A blank title keeps the text set in the layout; the subtitle is only made visible when
        // the bean provides a non-blank one.
        if (titleText != null && !ShareUtils.isBlank(this.shareBean.getDialogTitle())) {
            titleText.setText(this.shareBean.getDialogTitle());
        }
        if (subTitleText != null && !ShareUtils.isBlank(this.shareBean.getDialogSubTitile())) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(this.shareBean.getDialogSubTitile());
        }
    }

    private void ensureDialog(Context context, ShareBean bean) {
        if (context != null && bean != null) {
            // Theme registration happens only when the dialog is first built, while the show
            // request below runs on every call.
            if (dialog == null) {
                ThemeUtils.registerListener(this);
                initDialog();
            }
            // Uses the stored activity and bean fields rather than the arguments, which are only
            // checked for null.
            sharePresenter.showShareDialog(activity, shareBean);
        }
    }

    private void showDebugDialog(Activity activity, ShareBean bean, String platform) {
        Activity caller = activity;
        ShareDebugHelper.showErrorDialog(activity, bean, platform, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Once the debug error dialog closes, the presenter is initialised again with the
                // activity that finished sharing.
                sharePresenter.init(caller);
            }
        });
    }

    @Override
    public void onThemeChange(boolean bIsThemeChange) {
        // A theme change closes the dialog with code 7 before the statistics theme is updated from
        // the stored activity.
        onResult(7);
        ShareStatistics.updateTheme(activity);
    }
}
