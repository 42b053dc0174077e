/*
 * Shows a bottom-sheet share dialog for a ShareBean and passes the user's choices to a
 * SharePresenter, which calls back through the ShareListener methods. show stores the bean and
 * mode, then hands control to the presenter. onShareCancel builds the dialog and its views once,
 * asks the presenter to show it and fills in the channel list, while isReady is what actually puts
 * the window on screen. The mode chooses between one GridView of channels and horizontal
 * RecyclerViews with a second row of extra or customized items. onResult records a dismiss reason
 * that the dismiss listener hands back to the presenter, and a theme change closes the dialog with
 * reason 7.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.share.R;
import com.velreren.share.ShareStatistics;
import com.velreren.share.adapter.CustomizedItemAdapter;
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
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

public class SharePopWindow
    implements View.OnClickListener, ShareCallbacks.ShareListener, IThemeChangeListener
{
    /**
     * Activity set by show; the views and dialog are built from it, and every presenter call
     * receives it.
     */
    private Activity activity;
    /**
     * Bean from show, kept for the dialog's whole life; presenter calls receive this field, not
     * the bean arguments of the callbacks.
     */
    private ShareBean shareBean;

    /**
     * Mode:: 0-shows one row ::: 1-shows two rows ::: 2-shows one row & customized shared items
     */
    private int mode = 0;

    private Dialog dialog;
    private View mainLayout;
    private View contentView;
    private View shareContent;
    private View loadingView;
    private View errorView;
    private TextView titleView;
    private TextView subTitleView;

    private FrameLayout rewardFrame;
    private ImageView rewardImage;
    private FrameLayout rewardLayout;
    private Button rewardButton;

    /**
     * Presenter created in show with this window as its listener; every click, key and dismiss
     * path dereferences it.
     */
    private ShareCallbacks.ShareOperations actionController;
    /**
     * Backs primaryAdapter or gridAdapter; populateShareItems clears and refills this same list
     * object, so the adapters only need a notify afterwards.
     */
    private ArrayList<ShareEntry> primaryItems;
    /**
     * Created only in mode 1 by setupRecyclerViews and null in every other mode.
     */
    private ArrayList<ShareEntry> extraItems;
    /**
     * Created only in mode 2 and null in every other mode.
     */
    private ArrayList<CustomizedSharedItem> customizedItems;
    private ShareItemAdapter primaryAdapter;
    private ShareItemAdapter extraAdapter;
    private CustomizedItemAdapter customizedAdapter;

    private GridView shareGrid;
    /**
     * Read from the dialog bundle in show; the grid adapter receives whatever list this field
     * holds when setupGridView runs.
     */
    private ArrayList<String> highlightPlatforms;
    private ShareGridAdapter gridAdapter;
    /**
     * Item animation helper for the grid; it exists only in grid mode, which is why the dismiss
     * listener checks it for null.
     */
    private ChainAnimator gridHelper;

    /**
     * Set in onBitmapReady from the dialog bundle; when both URLs are present, rewardUrl wins and
     * hdUrl gets no click target.
     */
    private String rewardUrl;
    private String hdUrl;
    /**
     * Reason passed to the presenter when the dialog dismisses; it is -1 until onResult sets it
     * and keeps the last value for later dismissals.
     */
    private int dismissReason = -1;

    /**
     * Pull-down container; pulling past its trigger point closes the dialog with reason 3, and
     * layoutGrid lowers that point for short grids.
     */
    private VerticalPullDownLayoutView pullDownLayout;

    /**
     * Entry point; bean must not be null because it is logged and read directly. The dialog itself
     * is built later, in onShareCancel via prepareDialog.
     */
    public void show(Activity activity, ShareBean bean)
    {
        DebugLogger.log("SNSSharePopWindow", "enter show :" + bean.toString());
        // The bean is stored in a long-lived field, so its context reference is cleared first.
        bean.context = null;
        shareBean = bean;
        shareBean.setShowShareApkLog(DebugLogger.isDebug());
        mode = shareBean.getMode();
        this.activity = activity;
        actionController = new SharePresenter(this);
        // Both steps run before the bean reaches the presenter, so the muted toast flags and the
        // highlight list are already in place for anything the presenter triggers.
        muteReportToasts(shareBean);
        readHighlightPlatforms(shareBean);
        actionController.shareFromActivity(activity, bean);
    }

    /**
     * A null bean or a missing dialog bundle leaves the current list unchanged; a bundle without
     * the key sets the list to null.
     */
    private void readHighlightPlatforms(ShareBean bean)
    {
        if (bean == null)
        {
            return;
        }
        Bundle bundle = bean.getDialogBundle();
        if (bundle != null)
        {
            highlightPlatforms = bundle.getStringArrayList("share_highlight_platforms");
        }
    }

    /**
     * Only the report platform has all three result toasts turned off; other platforms keep the
     * flags the bean already had.
     */
    private void muteReportToasts(ShareBean bean)
    {
        if ("report".equals(bean.getPlatform()))
        {
            bean.setShowCancelResultToast(false);
            bean.setShowFailResultToast(false);
            bean.setShowSuccessResultToast(false);
        }
    }

    /**
     * Builds the dialog on first use and then shows the channel content (state 3). If no views
     * were ever built, because context or bean was null, switchContentState returns without doing
     * anything.
     */
    @Override
    public void onShareCancel(Context context, ShareBean sharebean)
    {
        prepareDialog(context, sharebean);
        switchContentState(3);
    }

    /**
     * Shows the debug error dialog; closing it re-initialises the presenter.
     */
    @Override
    public void onShareFinished(Activity activity, ShareBean bean, String s)
    {
        showDebugDialog(activity, bean, s);
    }

    /**
     * Returns true only when a built, not-yet-showing dialog was shown for a live activity. The
     * showing statistic is cleared first, so it ends up true only when this call showed the
     * window.
     */
    @Override
    public boolean isReady()
    {
        ShareStatistics.setDialogShowing(false);
        if (dialog != null && !dialog.isShowing())
        {
            if (ShareUtils.isActivityAlive(activity))
            {
                dialog.show();
                ShareStatistics.setDialogShowing(true);
                return true;
            }
            DebugLogger.log("SNSSharePopWindow", "current activity is not exist");
        }
        return false;
    }

    /**
     * Closes the dialog with the given reason and stops theme callbacks; this class passes 3 for a
     * pull-down and 7 for a theme change.
     */
    @Override
    public void onResult(int i)
    {
        dismissDialog(i);
        ThemeUtils.ungisterListener(this);
    }

    /**
     * The bitmap is placed only while the dialog is visible for a live activity. A non-empty
     * reward_url makes the reward layout and its button clickable; otherwise a non-empty hd_url
     * makes the image clickable; if both are empty, the image is shown with no click target.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap, ShareBean bean)
    {
        if (!ShareUtils.isActivityAlive(activity))
        {
            DebugLogger.log("SNSSharePopWindow", "currentActivity is not exist , not show inner image");
            return;
        }
        if (!dialog.isShowing())
        {
            DebugLogger.log("SNSSharePopWindow", "dialog is not showing, so not show inner image");
            return;
        }
        if (rewardFrame == null || rewardImage == null)
        {
            return;
        }
        rewardFrame.setVisibility(View.VISIBLE);
        rewardImage.setImageBitmap(bitmap);
        Bundle bundle = bean.getDialogBundle();
        if (bundle != null)
        {
            rewardUrl = bundle.getString("reward_url");
            hdUrl = bundle.getString("hd_url");
            if (!TextUtils.isEmpty(rewardUrl))
            {
                rewardLayout.setVisibility(View.VISIBLE);
                rewardLayout.setOnClickListener(this);
                rewardButton.setOnClickListener(this);
            } else
            if (!TextUtils.isEmpty(hdUrl))
            {
                rewardImage.setOnClickListener(this);
                return;
            }
        }
    }

    /**
     * Hides the reward frame again; does nothing before the views exist.
     */
    @Override
    public void reset()
    {
        if (rewardFrame == null || rewardImage == null)
        {
            return;
        } else
        {
            rewardFrame.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * The error view retries by switching to the loading state (1), which calls startShare; the
     * reward layout and button both open rewardUrl after a click pingback.
     */
    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        if (i == R.id.ll_share_error)
        {
            switchContentState(1);
        } else
        if (i == R.id.dialog_cancel)
        {
            actionController.share(activity, shareBean);
        } else
        if (i == R.id.show_reward_layout || i == R.id.show_reward_btn)
        {
            ShareDeliver.sendClickPingbackFields("half_ply", "bofangqi1", "share_gift_review", "20", "");
            actionController.shareText(activity, rewardUrl);
        } else
        if (i == R.id.img && !TextUtils.isEmpty(hdUrl))
        {
            actionController.shareText(activity, hdUrl);
            ShareDeliver.sendClickPingbackFields("half_ply", "bofangqi1", "half_fxyl", "20", "");
            return;
        }
    }

    /**
     * Both halves are guarded by null checks, so later calls reuse the inflated layout and the
     * dialog. The layout must exist before the dialog because setContentView takes mainLayout.
     */
    private void createDialogView()
    {
        if (mainLayout == null)
        {
            mainLayout = LayoutInflater.from(activity).inflate(R.layout.share_main_entry_new, null);
            contentView = mainLayout.findViewById(R.id.ll_share_main);
            contentView.setBackgroundResource(R.drawable.share_shape_main_bg);
            View horizontalContainer = mainLayout.findViewById(R.id.share_horizontal_container);
            shareGrid = (GridView)mainLayout.findViewById(R.id.gv_share);
            // Modes 1 and 2 use the horizontal lists; every other value, for example 0, uses the
            // grid.
            if (mode != 1 && mode != 2)
            {
                horizontalContainer.setVisibility(View.GONE);
                shareGrid.setVisibility(View.VISIBLE);
                setupGridView();
            } else
            {
                horizontalContainer.setVisibility(View.VISIBLE);
                shareGrid.setVisibility(View.GONE);
                setupRecyclerViews();
            }
            pullDownLayout = (VerticalPullDownLayoutView)mainLayout.findViewById(R.id.main_container);
            pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {

                public void onTriggered()
                {
                    onResult(3);
                }
            });
            shareContent = mainLayout.findViewById(R.id.ll_share_content);
            loadingView = mainLayout.findViewById(R.id.ll_share_loading);
            errorView = mainLayout.findViewById(R.id.ll_share_error);
            TextView textView = (TextView)mainLayout.findViewById(R.id.dialog_cancel);
            titleView = (TextView)mainLayout.findViewById(R.id.tex_left_title);
            subTitleView = (TextView)mainLayout.findViewById(R.id.tv_sub_title);
            // Runs after the title views are looked up, because it skips any view that is still
            // null.
            refreshTitles();
            rewardFrame = (FrameLayout)mainLayout.findViewById(R.id.frame_layout);
            rewardImage = (ImageView)mainLayout.findViewById(R.id.img);
            rewardLayout = (FrameLayout)mainLayout.findViewById(R.id.show_reward_layout);
            rewardButton = (Button)mainLayout.findViewById(R.id.show_reward_btn);
            errorView.setOnClickListener(this);
            textView.setOnClickListener(this);
            mainLayout.setFocusable(true);
            mainLayout.setFocusableInTouchMode(true);
        }
        if (dialog == null)
        {
            dialog = new Dialog(activity, R.style.SharePopupDialog);
            dialog.setContentView(mainLayout);
            Window window = dialog.getWindow();
            if (window != null)
            {
                android.view.WindowManager.LayoutParams layoutparams = window.getAttributes();
                // A full-width bottom sheet on a transparent background.
                layoutparams.gravity = Gravity.BOTTOM;
                layoutparams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // dismissReason is read at dismissal time, so dismissDialog must store it before
            // calling dismiss.
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialoginterface)
                {
                    ShareStatistics.setDialogShowing(false);
                    if (gridHelper != null)
                    {
                        gridHelper.stop();
                    }
                    actionController.shareWithCode(activity, shareBean, dismissReason);
                }
            });
            // Returning true consumes the back release, so the Dialog's own cancel does not run and
            // the presenter handles it instead.
            dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                {
                    // ACTION_DOWN returns false here, so each back press calls saveShare only
                    // once, on the release.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        actionController.saveShare(activity, shareBean);
                        return true;
                    } else
                    {
                        return false;
                    }
                }

            });
        }
    }

    /**
     * Rebuilds the first row from the presenter's channels in their given order; unknown labels
     * are skipped and repeated labels add repeated entries. For example, ["qq", "foo", "link"]
     * yields two entries.
     */
    private void populateShareItems()
    {
        primaryItems.clear();
        List<String> availableChannels = actionController.getChannels(activity, shareBean);
        String channel;
        int imagRes;
        for (Iterator<String> iterator = availableChannels.iterator(); iterator.hasNext(); )
        {
            channel = iterator.next();
            String str;
            int titleRes;
            switch(channel)
            {
                case "wechat":
                    primaryItems.add(new ShareEntry("wechat", R.string.sns_title_weixin_friends, R.drawable.share_login_wx));
                    break;

                case "shortcut":
                    imagRes = R.drawable.share_login_shortcut;
                    str = "shortcut";
                    titleRes = R.string.sns_title_shortcut;
                    // In mode 1 the shortcut entry replaces the contents of the second row and
                    // does not appear in the first row.
                    if (mode == 1)
                    {
                        extraItems.clear();
                        extraItems.add(new ShareEntry(str, titleRes, imagRes, false));
                        break;
                    }
                    // Outside mode 1 the shortcut entry is built with the extra true flag only
                    // when the presenter reports isAvailable.
                    if (actionController.isAvailable())
                    {
                        primaryItems.add(new ShareEntry(str, titleRes, imagRes, true));
                    } else
                    {
                        primaryItems.add(new ShareEntry(str, titleRes, imagRes));
                    }
                    break;

                case "wechatpyq":
                    primaryItems.add(new ShareEntry("wechatpyq", R.string.sns_title_weixin_friendsquan, R.drawable.share_login_pyq));
                    break;

                case "qq":
                    primaryItems.add(new ShareEntry("qq", R.string.sns_title_qq, R.drawable.share_login_qq));
                    break;

                case "qqsp":
                    primaryItems.add(new ShareEntry("qqsp", R.string.sns_title_qzone, R.drawable.share_login_qzone));
                    break;

                case "xlwb":
                    primaryItems.add(new ShareEntry("xlwb", R.string.sns_title_weibo, R.drawable.share_login_sina));
                    break;

                case "paopao":
                    primaryItems.add(new ShareEntry("paopao", R.string.sns_title_paopao, R.drawable.share_login_pp));
                    break;

                case "poster":
                    primaryItems.add(new ShareEntry("poster", R.string.share_poster, R.drawable.share_login_poster));
                    break;

                case "zfb":
                    primaryItems.add(new ShareEntry("zfb", R.string.sns_title_zhifubao, R.drawable.share_login_zfb));
                    break;

                case "link":
                    primaryItems.add(new ShareEntry("link", R.string.sns_title_link, R.drawable.share_login_link));
                    break;
            }
        }
        ShareStatistics.recordShow(shareBean, 0);
        // Starts the content 500 px lower and slides it up to 0 over 150 ms, only when the app is
        // not in the foreground.
        if (!ShareUtils.isAppForeground())
        {
            shareContent.setTranslationY(500F);
            shareContent.animate().translationY(0.0F).setDuration(150L).start();
        }

        // Each mode fills its own second row or grid; the adapters are notified only in these
        // branches.
        if (mode == 1)
        {
            populateExtraItems();
        } else if (mode == 2) {
            List<CustomizedSharedItem> items = shareBean.getSecondRowCustomizedShareItems();
            customizedItems.clear();
            // A null or empty list leaves the customized row empty.
            if (items != null && items.size() > 0)
                customizedItems.addAll(items);
            primaryAdapter.notifyDataSetChanged();
            customizedAdapter.notifyDataSetChanged();
        } else {
            layoutGrid();
        }
    }

    /**
     * With no extra platforms configured, a single report entry is added and its show pingback
     * sent; otherwise appendItems maps the configured labels. Both adapters are notified
     * afterwards.
     */
    private void populateExtraItems()
    {
        List<String> extra_platforms = shareBean.getExtraCustomizedShareItems();
        if ((extra_platforms == null) || (extra_platforms.size() == 0)) {
            extraItems.add(new ShareEntry("report", R.string.sns_title_report, R.drawable.share_report, false));
            PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
        } else {
            appendItems(extraItems, extra_platforms);
        }
        primaryAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();
    }

    /**
     * A report entry always goes into the extraItems field, and a share_collect entry goes into
     * entries; the only caller passes extraItems, so both land in one list. Other labels are
     * ignored.
     */
    private void appendItems(ArrayList<ShareEntry> entries, List<String> extra_platforms) {
        boolean collect;
        for (String platform : extra_platforms){
            switch (platform){
                case "report":
                    extraItems.add(new ShareEntry("report", R.string.sns_title_report, R.drawable.share_report, false));
                    PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
                    break;
                case "share_collect":
                    Bundle bundle = shareBean.getDialogBundle();
                    // The item counts as collected only when the bundle exists and holds
                    // share_has_collect equal to 1, which selects the already-collected text and
                    // the selected icon.
                    collect = bundle != null && 1 == bundle.getInt("share_has_collect");
                    entries.add(new ShareEntry("share_collect",
                            collect ? R.string.sns_title_collect_already : R.string.sns_title_collect,
                            collect? R.drawable.share_collect_selected : R.drawable.share_collect_normal, false));
                    break;
            }
        }
    }

    /**
     * Example: 4 items give 4 columns and a trigger point at 60%; 3 items also stretch the column
     * widths and add padding; 7 items keep the layout's column count and trigger point.
     */
    private void layoutGrid()
    {
        int itemsCount = primaryItems.size();
        if (itemsCount < 5)
        {
            shareGrid.setNumColumns(itemsCount);
            if (itemsCount <= 3)
            {
                // 2 is GridView.STRETCH_COLUMN_WIDTH, so a few items spread across the full width
                // inside 50 dp side padding.
                shareGrid.setStretchMode(2);
                shareGrid.setPadding(ScreenUtils.dip2px(50F), ScreenUtils.dip2px(24F), ScreenUtils.dip2px(50F), ScreenUtils.dip2px(24F));
            }
        }
        if (itemsCount <= 5)
        {
            // A short grid makes a shorter sheet, so the pull distance is cut to 60%; for example,
            // 200 becomes 120.
            pullDownLayout.setTriggerPoint((int)(0.6F * (float)pullDownLayout.getTriggerPoint()));
        }
        gridAdapter.notifyDataSetChanged();
        // gridHelper is non-null here because layoutGrid is reached only in grid mode, where
        // setupGridView created it.
        gridHelper.start();
        if (ShareDebugHelper.isExtraDebugFlag())
        {
            gridHelper.bindDebugTrigger(activity, dialog, mainLayout.findViewById(R.id.tex_left_title));
        }
    }

    /**
     * The first row is always built; the second row holds ShareEntry items in mode 1 or
     * CustomizedSharedItem items in mode 2.
     */
    private void setupRecyclerViews()
    {
        primaryItems = new ArrayList<ShareEntry>();
        RecyclerView share_horizontal_recycle = (RecyclerView)mainLayout.findViewById(R.id.share_horizontal_recycle);
        primaryAdapter = new ShareItemAdapter(activity, primaryItems);
        share_horizontal_recycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        share_horizontal_recycle.addItemDecoration(new ShareItemDecoration());
        share_horizontal_recycle.setAdapter(primaryAdapter);
        primaryAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareEntry shareEntry) {
                // The entry label is passed on as the channel name, so it must match the labels
                // populateShareItems uses.
                String channel = shareEntry.getLabel();
                actionController.shareWithChannel(activity, shareBean, channel);
            }
        });
        if (mode == 1)
        {
            extraItems = new ArrayList<ShareEntry>();
            RecyclerView share_extra_recycle = (RecyclerView)mainLayout.findViewById(R.id.share_extra_recycle);
            extraAdapter = new ShareItemAdapter(activity, extraItems);
            share_extra_recycle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            share_extra_recycle.addItemDecoration(new ShareItemDecoration());
            share_extra_recycle.setAdapter(extraAdapter);
            extraAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
                @Override
                public void onItemClick(ShareEntry shareEntry) {
                    String channel = shareEntry.getLabel();
                    actionController.shareWithChannel(activity, shareBean, channel);
                }
            });
        } else if (mode == 2) {
            customizedItems = new ArrayList<>();
            RecyclerView share_extra_recycle = (RecyclerView) mainLayout.findViewById(R.id.share_extra_recycle);
            customizedAdapter = new CustomizedItemAdapter(activity, customizedItems);
            share_extra_recycle.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            share_extra_recycle.addItemDecoration(new ShareItemDecoration());
            share_extra_recycle.setAdapter(customizedAdapter);
            customizedAdapter.setOnItemClickListener(new CustomizedItemAdapter.OnCustomizedItemClickListener() {
                @Override
                public void onCustomizedItemClick(int code) {
                    // Customized items report a numeric code instead of sharing to a channel.
                    actionController.reportCode(code);
                }
            });
        }
    }

    private void setupGridView()
    {
        primaryItems = new ArrayList<ShareEntry>();
        gridAdapter = new ShareGridAdapter(activity, primaryItems, highlightPlatforms);
        shareGrid.setAdapter(gridAdapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes primaryItems directly, which holds because gridAdapter was
                // built on that same list.
                String channel = primaryItems.get(position).getLabel();
                actionController.shareWithChannel(activity, shareBean, channel);
            }
        });
        gridHelper = new ChainAnimator(shareGrid);
    }

    private void dismissDialog(int reason)
    {
        // The reason is stored even when the dialog is not showing, so a later dismissal reports
        // it.
        dismissReason = reason;
        if (dialog != null && dialog.isShowing())
        {
            try
            {
                dialog.dismiss();
            }
            catch (IllegalArgumentException stacktrace)
            {
                // An IllegalArgumentException from dismiss is logged and swallowed, so onResult
                // still goes on to unregister the theme listener.
                ExceptionUtils.printStackTrace(stacktrace);
            }
        }
    }

    /**
     * Blank titles keep the layout's own text; the subtitle becomes visible only when it has text.
     */
    private void refreshTitles()
    {
        if (titleView != null && !ShareUtils.isBlank(shareBean.getDialogTitle()))
        {
            titleView.setText(shareBean.getDialogTitle());
        }
        if (subTitleView != null && !ShareUtils.isBlank(shareBean.getDialogSubTitile()))
        {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(shareBean.getDialogSubTitile());
        }
    }

    /**
     * State 3 shows the content and fills it, 1 shows loading and starts the share, and any other
     * value shows the error view. Does nothing until createDialogView has run.
     */
    private void switchContentState(int state)
    {
        if (shareContent == null || loadingView == null || errorView == null)
        {
            return;
        }
        switch (state){
            case 3: // toShareDialog
                shareContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                populateShareItems();
                DebugLogger.log("SNSSharePopWindow", "intent to show share dialog " + shareBean.toString());
                break;
            case 1: // toFetchDialog
                shareContent.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                actionController.startShare();
                break;
            default:
                shareContent.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call registers the theme listener and builds the views; onResult removes that
     * registration. The arguments only gate the null check, and the presenter receives the stored
     * fields.
     */
    private void prepareDialog(Context context, ShareBean bean)
    {
        if (context != null && bean != null)
        {
            if (dialog == null)
            {
                ThemeUtils.registerListener(this);
                createDialogView();
            }
            actionController.showShareDialog(activity, shareBean);
        }
    }

    private void showDebugDialog(Activity activity, ShareBean bean, String s)
    {
        // Closing the error dialog re-initialises the presenter with the activity passed in.
        ShareDebugHelper.showErrorDialog(activity, bean, s, new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog)
            {
                actionController.init(activity);
            }
        });
    }

    /**
     * Closes the dialog with reason 7 and unregisters through onResult before updating the
     * statistics.
     */
    @Override
    public void onThemeChange(boolean flag)
    {
        onResult(7);
        ShareStatistics.handleThemeChange(activity);
    }
}
