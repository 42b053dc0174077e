/*
 * Shows a share panel as a fragment. The arguments packed by newInstance are read back in
 * onCreate, and onCreateView shows an error view when the network is off or else fills the
 * content. The content is a horizontal list of platform entries from ShareChannels, a second list
 * holding only a report entry, and an optional image whose arrival also decides whether the reward
 * layout appears. A platform click records the label in the ShareResultTransfer singleton and then
 * notifies the bean's click listener. The theme listener registered in onCreate rebuilds both
 * lists with day or night icons and is removed in onDestroy.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.constants.EntranceConstants;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.adapter.ShareItemAdapter;
import com.velreren.share.adapter.ShareItemDecoration;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ImageLoadCallback;
import com.velreren.share.model.ShareImageLoader;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model2.ShareEntry;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

public class ShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {

    /**
     * Both lists are filled in setupShareLists, which onThemeChange may call again on the same
     * views, so each call replaces their layout manager and adapter.
     */
    private RecyclerView horizontalRecycler, extraRecycler;
    /**
     * Context stored in onAttach; it is used for the network check, theme lookup and list setup,
     * and is cast to Activity when the reward page opens.
     */
    private Context loadPage;
    private FrameLayout rewardContainer;
    private ImageView rewardImage;
    /**
     * showContent and showErrorView each make one of these two views visible and the other gone,
     * so only one shows at a time.
     */
    private View contentView, errorView;
    private FrameLayout rewardLayout;
    // boolean value to determine if show sina community in sharing dialog
    // can be set when calling newInstance()
    private boolean showSina;
    /**
     * Chooses the dark icon variants. It is read from the theme in onCreateView and updated by
     * onThemeChange before the lists are rebuilt.
     */
    private boolean nightMode = false;
    /**
     * When true, showContent hides the extra list and its hint layout, leaving only the platform
     * row visible.
     */
    private boolean singleMode = false;
    private LinearLayout otherFunHintLayout;
    /**
     * Taken from the bean in onCreate; both lists forward clicked labels to it only when it is
     * non-null.
     */
    private ShareBean.IOnShareItemClickListener shareItemClickListener;
    private ShareBean shareBean;

    /**
     * Passes false for single mode, so the extra list and its hint stay visible.
     */
    public static ShareFragment newInstance(ShareBean shareBean, boolean showSina) {
        return newInstance(shareBean, showSina, false);
    }

    /**
     * The values travel in the argument Bundle under the keys bean, show_sina and single, and
     * onCreate reads them back with the same keys.
     */
    public static ShareFragment newInstance(ShareBean shareBean, boolean showSina, boolean singleMode) {
        Bundle args = new Bundle();
        args.putParcelable("bean", shareBean);
        args.putBoolean("show_sina", showSina);
        args.putBoolean("single", singleMode);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and the later callbacks use it, and the lifecycle calls
        // onAttach before either of them.
        loadPage = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the method returns before reading the bean or registering the theme
        // listener, so shareBean stays null and theme changes are not delivered.
        if (arguments == null) {
            return;
        }
        shareBean = arguments.getParcelable("bean");
        showSina = arguments.getBoolean("show_sina");
        singleMode = arguments.getBoolean("single");
        // assure we have things inside
        if (shareBean != null) {
            // add result listener to transfer
            ShareResultTransfer.getInstance().setShareResultListener(shareBean.getShareResultListener());
            // get click listener
            shareItemClickListener = shareBean.getShareItemClickListener();
        }

        // register day-night switch listener
        ThemeUtils.registerListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inflate main layout
        View dialogView = inflater.inflate(ShareResource.layout.share_fragment_layout, container, false);
        // Read after inflation, so that buildShareItems and the report entry pick matching icons
        // on the first build.
        nightMode = ThemeUtils.isAppNightMode(loadPage);

        // Views must be bound before either branch, since both branches change the visibility of
        // contentView and errorView.
        initViews(dialogView);
        // When offline, only the error view shows: nothing is built, no image loads and no show
        // statistics are sent. When online, a pingback with block share_report is also sent.
        if (NetworkUtils.getNetworkStatus(loadPage) == NetworkStatus.OFF) {
            showErrorView();
        } else {
            // load the rest of the content
            loadContent(loadPage, shareBean);
            PingbackSimplified.obtain().setBlock("share_report").setT("21").send();
        }

        return dialogView;
    }

    /**
     * Reached only when the network is off at view creation; nothing in this class switches back
     * to the content afterwards.
     */
    private void showErrorView() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is set before loading, so the content area is shown while the image is still
     * loading.
     */
    private void loadContent(Context context, ShareBean shareBean) {
        // show content
        showContent();
        // load share and reward items
        loadDialog(context, shareBean);
    }

    private void showContent() {
        // Single mode hides these two views, but setupShareLists still fills the extra list behind
        // them.
        if (singleMode) {
            otherFunHintLayout.setVisibility(View.GONE);
            extraRecycler.setVisibility(View.GONE);
        }
        // hide error view
        errorView.setVisibility(View.GONE);

        // show content view
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * show share dialog,including loading images
     * and setting up share and other function items
     */
    private void loadDialog(final Context context, final ShareBean shareBean) {
        // set up share items and photo item
        setupShareLists(context, shareBean);
        // send show statistics
        ShareStatistics.sendShowStatistics(shareBean, 0);

        // An empty or null URL hides the image container at once; otherwise the loader callback
        // decides its visibility.
        String imgUrl = shareBean.getDialogInnerImgUrl();
        // load photo using img library
        if (!TextUtils.isEmpty(imgUrl)) {
            // The callback may run after the fragment is removed; showInnerImage checks isAdded,
            // while the failure path goes to hideRewardImage, which only checks for null.
            ShareImageLoader.loadShareImage(context, imgUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // operation with image
                    showInnerImage(bitmap, shareBean);
                }

                @Override
                public void onFailure(String msg) {
                    hideRewardImage();
                }
            });
        } else {
            // hide the whole layout
            hideRewardImage();
        }
    }

    /**
     * Rebuilds both adapters from scratch, so it can run again on theme change; the
     * decoration-count checks keep repeated calls from adding a second decoration to each list.
     */
    private void setupShareLists(Context context, final ShareBean shareBean) {
        // get share items by bean
        List<String> platformNames = getPlatformNames(shareBean);
        // remove sina if not allowed
        if (!showSina) {
            // List.remove(Object) drops only the first xlwb entry and leaves the list unchanged
            // when none is present.
            platformNames.remove("xlwb");
        }
        // build ShareItems List for share entries using
        final List<ShareEntry> items = buildShareItems(platformNames);


        // An optional list taken from the dialog bundle under share_highlight_platforms. It stays
        // null when the bundle or the key is missing and is passed to the adapter as it is.
        ArrayList<String> grayList = null;
        Bundle bundle = shareBean.getDialogBundle();
        if(bundle != null){
            grayList = bundle.getStringArrayList("share_highlight_platforms");
        }

        final ShareItemAdapter shareAdapter = new ShareItemAdapter(context, items,grayList);
        // Setting a layout manager replaces the previous one, so repeated calls do not stack
        // managers.
        horizontalRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // add decoration when it is empty
        if (horizontalRecycler.getItemDecorationCount() == 0) {
            horizontalRecycler.addItemDecoration(new ShareItemDecoration());
        }
        horizontalRecycler.setAdapter(shareAdapter);
        // The label is stored in ShareResultTransfer before the outside listener runs, so the
        // chosen platform is already recorded when that listener reacts.
        shareAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareEntry entry) {
                String label = entry.getLabel();
                ShareResultTransfer.getInstance().setSharePlatform(label);
                notifyShareItemClick(label);
            }
        });
        // setup report item
        List<ShareEntry> extraItems = new ArrayList<>();
        // The only extra entry. Its last argument is false, while platform entries use the
        // three-argument constructor.
        ShareEntry report = new ShareEntry(
                "report",
                ShareResource.ShareStringResources.sns_title_report,
                nightMode ? ShareResource.drawable.share_report_dark : ShareResource.drawable.share_report,
                false);
        extraItems.add(report);
        // Uses the two-argument adapter constructor, with no highlight list.
        final ShareItemAdapter extraAdapter = new ShareItemAdapter(context, extraItems);
        extraRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // add decoration if its empty
        if (extraRecycler.getItemDecorationCount() == 0) {
            extraRecycler.addItemDecoration(new ShareItemDecoration());
        }
        extraRecycler.setAdapter(extraAdapter);
        // set click listener
        extraAdapter.setOnItemClickListener(new ShareItemAdapter.OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareEntry entry) {
                // Unlike the platform list, this path does not record the label in
                // ShareResultTransfer.
                String label = entry.getLabel();
                // callback listener to outside
                if (shareItemClickListener != null) {
                    shareItemClickListener.onShareItemClick(label);
                }
                // if label is equal to report,use share util to operate
                if (label.equals("report")) {
                    // Uses the fragment field rather than the parameter. Both hold the same bean,
                    // because onCreateView and onThemeChange both pass the field in.
                    ShareUtils.ensureLoginAndReport(context, ShareFragment.this.shareBean);
                }
            }
        });
    }

    /**
     * hide the whole layout
     */
    private void hideRewardImage() {
        // Null until initViews has run.
        if (null != rewardContainer) {
            rewardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * show reward layout
     */
    private void showRewardLayout() {
        if (null != rewardLayout) {
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show reward image and layout
     */
    private void showInnerImage(Bitmap bitmap, ShareBean bean) {
        // The image loader may finish after the fragment is detached; in that case the views are
        // left alone and the event is only logged.
        if (!this.isAdded()) {
            DebugLogger.log("ShareFragment---->", "ShareFragment is not added ,so do not show image");
            return;
        }
        if (null != rewardContainer && null != rewardImage) {
            rewardContainer.setVisibility(View.VISIBLE);
            rewardImage.setImageBitmap(bitmap);

            // The reward layout appears only when the bundle carries a non-null reward_url, the
            // same key onClick reads to open the page. An image alone shows only the container.
            Bundle rewardBundle = bean.getDialogBundle();
            if (rewardBundle != null) {
                String url = rewardBundle.getString("reward_url");
                if (url != null) {
                    showRewardLayout();
                }
            }
        }
    }

    private void notifyShareItemClick(String label) {
        if (shareItemClickListener != null) {
            shareItemClickListener.onShareItemClick(label);
        }
    }

    /**
     * Maps each known label, in input order, to a title and an icon picked by nightMode. Unknown
     * labels are skipped, so the input qq, foo, link yields two entries, qq then link. Duplicate
     * labels yield duplicate entries.
     */
    private List<ShareEntry> buildShareItems(List<String> sharePlatformNames) {
        List<ShareEntry> transparentShareData = new ArrayList<>();

        for (String platform : sharePlatformNames) {
            switch (platform) {
                case "paopao":
                    transparentShareData.add(new ShareEntry("paopao",
                            ShareResource.ShareStringResources.sns_title_paopao,
                            nightMode ? ShareResource.drawable.share_login_pp_dark_new : ShareResource.drawable.share_login_pp));
                    break;
                case "wechat":
                    transparentShareData.add(new ShareEntry("wechat",
                            ShareResource.ShareStringResources.sns_title_weixin_friends,
                            nightMode ? ShareResource.drawable.share_login_wx_dark_new : ShareResource.drawable.share_login_wx));
                    break;
                case "wechatpyq":
                    transparentShareData.add(new ShareEntry("wechatpyq",
                            ShareResource.ShareStringResources.sns_title_weixin_friendsquan,
                            nightMode ? ShareResource.drawable.share_login_pyq_dark_new : ShareResource.drawable.share_login_pyq));
                    break;
                case "qq":
                    transparentShareData.add(new ShareEntry("qq",
                            ShareResource.ShareStringResources.sns_title_qq,
                            nightMode ? ShareResource.drawable.share_login_qq_dark_new : ShareResource.drawable.share_login_qq));
                    break;
                case "qqsp":
                    transparentShareData.add(new ShareEntry("qqsp",
                            ShareResource.ShareStringResources.sns_title_qzone,
                            nightMode ? ShareResource.drawable.share_login_qzone_dark_new : ShareResource.drawable.share_login_qzone));
                    break;
                case "xlwb":
                    transparentShareData.add(new ShareEntry("xlwb",
                            ShareResource.ShareStringResources.sns_title_weibo,
                            nightMode ? ShareResource.drawable.share_login_sina_dark_new : ShareResource.drawable.share_login_sina));
                    break;
                case "zfb":
                    transparentShareData.add(new ShareEntry("zfb",
                            ShareResource.ShareStringResources.sns_title_zhifubao,
                            nightMode ? ShareResource.drawable.share_login_zfb_dark_new : ShareResource.drawable.share_login_zfb));
                    break;
                case "link":
                    transparentShareData.add(new ShareEntry("link",
                            ShareResource.ShareStringResources.sns_title_link,
                            nightMode ? ShareResource.drawable.share_login_link_dark_new : ShareResource.drawable.share_login_link));
                    break;
                case "poster":
                    transparentShareData.add(new ShareEntry("poster",
                            ShareResource.ShareStringResources.share_poster,
                            nightMode ? ShareResource.drawable.share_login_poster_dark_new : ShareResource.drawable.share_login_poster));
                    break;
                default:
                    break;
            }
        }
        return transparentShareData;
    }


    /**
     * The returned list is changed in place by setupShareLists when showSina is false.
     */
    private List<String> getPlatformNames(ShareBean bean) {
        return ShareChannels.getShareItems(loadPage, bean);
    }

    /**
     * init views and set listener
     */
    private void initViews(View dialogView) {
        contentView = dialogView.findViewById(ShareResource.id.ll_share_content);
        errorView = dialogView.findViewById(ShareResource.id.ll_share_error);
        rewardContainer = (FrameLayout) dialogView.findViewById(ShareResource.id.frame_layout);
        horizontalRecycler = (RecyclerView) dialogView.findViewById(ShareResource.id.share_horizontal_recycle);
        extraRecycler = (RecyclerView) dialogView.findViewById(ShareResource.id.share_extra_recycle);
        rewardImage = (ImageView) dialogView.findViewById(ShareResource.id.img);
        rewardLayout = (FrameLayout) dialogView.findViewById(ShareResource.id.show_reward_layout);
        otherFunHintLayout = (LinearLayout) dialogView.findViewById(ShareResource.id.other_fun_hint_layout);
        Button rewardBtn = (Button) dialogView.findViewById(ShareResource.id.show_reward_btn);
        // The reward layout, the reward button and the error view all route to onClick; only the
        // first two ids trigger anything there.
        rewardLayout.setOnClickListener(this);
        rewardBtn.setOnClickListener(this);
        errorView.setOnClickListener(this);
        dialogView.setFocusable(true);
        dialogView.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // control clicking on reward button or whole layout
        if (id == ShareResource.id.show_reward_layout || id == ShareResource.id.show_reward_btn) {
            // The host context must be an Activity, and the bean must carry a dialog bundle, since
            // both are used here without checks.
            openRewardPage((Activity) loadPage, shareBean.getDialogBundle().getString("reward_url"));
        }
    }

    /**
     * open reward entry page H5
     */
    public void openRewardPage(Activity activity, String url) {
        // The entrance class string is the fully qualified class name, a comma, and the simple
        // name. The click pingback is sent after the web view is requested.
        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
                .setLoadUrl(url)
                .setTitle(activity.getResources().getString(ShareResource.ShareStringResources.share_get_reward_h5_title))
                .setHaveMoreOperationView(false)
                .setEntrancesClass(ShareFragment.class.getName() + "," + "ShareFragment")
                .setFirstEntrance(EntranceConstants.FIRST_ENTRANCE)
                .setSecondEntrance(EntranceConstants.SECOND_ENTRANCE)
                .build();
        CommonWebViewHelper.getInstance().openWebViewSimple(activity, configuration);
        //send click pingback
        ShareDeliver.sendClickPingbackFields("half_ply", "bofangqi1", "share_gift_review", "20", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate.
        ThemeUtils.ungisterListener(this);
    }

    @Override
    public void onThemeChange(boolean isNightMode) {
        // The lists are rebuilt only after onCreateView has bound both recyclers; the reward image
        // and the view visibility are left as they are.
        nightMode = isNightMode;
        if (null != extraRecycler && null != horizontalRecycler) {
            setupShareLists(loadPage, shareBean);
        }
    }
}
