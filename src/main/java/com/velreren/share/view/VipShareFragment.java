/*
 * Shows a share panel as a fragment, with platforms in a GridView plus an optional image and
 * reward entry. newInstance packs the bean and two flags into arguments that onCreate reads back.
 * onCreateView then shows an error view when offline, or else builds the grid, loads the image and
 * sends show statistics. Icon variants come from ShareUtils using either the landscape flag or
 * night mode, and a theme change reruns both the grid setup and the image load. The theme listener
 * is registered in onCreateView and removed in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.constants.EntranceConstants;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.adapter.ShareGridAdapter2;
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

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.theme.IThemeChangeListener;
import org.velreren.context.theme.ThemeUtils;

public class VipShareFragment extends Fragment implements View.OnClickListener, IThemeChangeListener {

    /**
     * Log tag used when the image callback arrives after the fragment is detached.
     */
    private final static String TAG = "ShareFragment---->";

    /**
     * Filled by setupGrid; buildShareItems also changes its column count.
     */
    private GridView gridView;
    private Context loadPage;
    private FrameLayout rewardContainer;
    private ImageView rewardImage;
    private View contentView, errorView;
    private FrameLayout rewardLayout;
    // boolean value to determine if show sina community in sharing dialog
    // can be set when calling newInstance()
    private boolean showSina;
    private boolean nightMode = false;
    /**
     * Read from the arguments. When true, buildShareItems requests the same icon variant as night
     * mode, and the flag is also passed to the grid adapter.
     */
    private boolean keyFromLand;
    private ShareBean.IOnShareItemClickListener itemClickListener;
    private ShareBean shareBean;

    /**
     * The keys bean, show_sina and key_from_land must match the reads in onCreate.
     */
    public static VipShareFragment newInstance(ShareBean shareBean, boolean showSina, boolean keyFromLand) {
        Bundle args = new Bundle();
        args.putParcelable("bean", shareBean);
        args.putBoolean("show_sina", showSina);
        args.putBoolean("key_from_land", keyFromLand);
        VipShareFragment fragment = new VipShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadPage = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance or otherwise be given arguments.
        shareBean = arguments.getParcelable("bean");
        showSina = arguments.getBoolean("show_sina");
        keyFromLand = arguments.getBoolean("key_from_land");
        // assure we have things inside
        if (shareBean != null) {
            // add result listener to transfer
            ShareResultTransfer.getInstance().setShareResultListener(shareBean.getShareResultListener());
            // get click listener
            itemClickListener = shareBean.getShareItemClickListener();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inflate main layout
        View dialogView = inflater.inflate(ShareResource.layout.share_vip_fragment_layout, container, false);
        // The theme is read from getActivity here, while the network check below uses the context
        // stored in onAttach.
        nightMode = ThemeUtils.isAppNightMode(getActivity());

        initViews(dialogView);
        // When offline, grid building, image loading and the statistics call are all skipped.
        if (NetworkUtils.getNetworkStatus(loadPage) == NetworkStatus.OFF) {
            showErrorView();
        } else {
            // load the rest of the content
            loadContent(loadPage, shareBean);
        }
        // Registered on each view creation, after the content is built; onDestroy removes it.
        ThemeUtils.registerListener(this);
        return dialogView;
    }

    private void showErrorView() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Statistics are sent after loadDialog, so the grid is already set up when the show is
     * reported.
     */
    private void loadContent(Context context, ShareBean shareBean) {
        // show content
        showContent();
        // load share and reward items
        loadDialog(context, shareBean);
        // send show statistics
        ShareStatistics.sendShowStatistics(shareBean, 0);
    }

    private void showContent() {
        // hide error view
        errorView.setVisibility(View.GONE);

        // show content view
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * show share dialog,including load images and setting up share items
     */
    private void loadDialog(final Context context, final ShareBean shareBean) {
        // set up share items and photo item
        setupGrid(context, shareBean);

        // An empty or null URL hides the image container at once; otherwise the loader callback
        // decides its visibility.
        String imgUrl = shareBean.getDialogInnerImgUrl();
        // load image using img library
        if (!TextUtils.isEmpty(imgUrl)) {
            // showInnerImage checks isAdded because this callback may run after the fragment is
            // removed.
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
     * Each call creates a new adapter and click listener that replace the previous ones, so this
     * can rerun on theme change.
     */
    private void setupGrid(Context context, ShareBean shareBean) {
        // get share items by bean
        List<String> platformNames = getPlatformNames(shareBean);
        // remove sina if not allowed
        if (!showSina && platformNames.contains("xlwb")) {
            // remove drops only the first xlwb entry.
            platformNames.remove("xlwb");
        }
        // build ShareItems List for share entries using
        final List<ShareEntry> items = buildShareItems(platformNames);

        // An optional list from share_highlight_platforms in the dialog bundle; it stays null when
        // the bundle or the key is missing.
        ArrayList<String> grayList = null;
        Bundle bundle = shareBean.getDialogBundle();
        if(bundle != null){
            grayList = bundle.getStringArrayList("share_highlight_platforms");
        }
        final ShareGridAdapter2 shareAdapter = new ShareGridAdapter2(context, items, keyFromLand, grayList);
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the same items list given to the adapter. The label
                // is stored in ShareResultTransfer before the outside listener is told.
                String label = items.get(position).getLabel();
                ShareResultTransfer.getInstance().setSharePlatform(label);
                notifyShareItemClick(label);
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
        if(null != rewardLayout){
            rewardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show reward image and layout
     */
    private void showInnerImage(Bitmap bitmap, ShareBean bean) {
        // The loader may finish after the fragment is detached; in that case the views are left
        // alone and the event is only logged.
        if (!this.isAdded()) {
            DebugLogger.log(TAG, "ShareFragment is not added ,so do not show image");
            return;
        }
        if (null != rewardContainer && null != rewardImage) {
            rewardContainer.setVisibility(View.VISIBLE);
            rewardImage.setImageBitmap(bitmap);

            Bundle rewardBundle = bean.getDialogBundle();
            if (rewardBundle != null) {
                // The reward layout needs a non-null reward_url in the dialog bundle, the same key
                // onClick reads to open the page.
                String url = rewardBundle.getString("reward_url");
                if(url != null){
                    showRewardLayout();
                }
            }
        }
    }

    private void notifyShareItemClick(String label) {
        if (itemClickListener != null) {
            itemClickListener.onShareItemClick(label);
        }
    }

    /**
     * Keeps the input order and skips unknown labels; duplicates produce duplicate entries.
     */
    private List<ShareEntry> buildShareItems(List<String> sharePlatformNames) {
        List<ShareEntry> transparentShareData = new ArrayList<>();

        for (String platform : sharePlatformNames) {
            // The icon is fetched for every label, including labels the switch then skips. The
            // landscape flag requests the night variant whatever the theme.
            int drawable = ShareUtils.getShareLoginIcon(keyFromLand || nightMode,platform);
            switch (platform) {
                case "paopao":
                    transparentShareData.add(new ShareEntry("paopao",
                            ShareResource.ShareStringResources.sns_title_paopao, drawable));
                    break;
                case "wechat":
                    transparentShareData.add(new ShareEntry("wechat",
                            ShareResource.ShareStringResources.sns_title_weixin_friends, drawable));
                    break;
                case "wechatpyq":
                    transparentShareData.add(new ShareEntry("wechatpyq",
                            ShareResource.ShareStringResources.sns_title_weixin_friendsquan, drawable));
                    break;
                case "qq":
                    transparentShareData.add(new ShareEntry("qq",
                            ShareResource.ShareStringResources.sns_title_qq, drawable));
                    break;
                case "qqsp":
                    transparentShareData.add(new ShareEntry("qqsp",
                            ShareResource.ShareStringResources.sns_title_qzone, drawable));
                    break;
                case "xlwb":
                    transparentShareData.add(new ShareEntry("xlwb",
                            ShareResource.ShareStringResources.sns_title_weibo, drawable));
                    break;
                case "zfb":
                    transparentShareData.add(new ShareEntry("zfb",
                            ShareResource.ShareStringResources.sns_title_zhifubao, drawable));
                    break;
                case "link":
                    transparentShareData.add(new ShareEntry("link",
                            ShareResource.ShareStringResources.sns_title_link, drawable));
                    break;
                case "poster":
                    transparentShareData.add(new ShareEntry("poster",
                            ShareResource.ShareStringResources.share_poster, drawable));
                    break;
                default:
                    break;
            }
        }
        // Fewer than five entries set the column count to the entry count, so three platforms give
        // three columns; five or more keep the count from the layout. This runs while the list is
        // built, so the grid changes before the adapter is set.
        int num = transparentShareData.size();
        if (num < 5) {
            gridView.setNumColumns(num);
        }
        return transparentShareData;
    }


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
        gridView = (GridView) dialogView.findViewById(ShareResource.id.gv_share);
        rewardImage = (ImageView) dialogView.findViewById(ShareResource.id.img);
        rewardLayout = (FrameLayout) dialogView.findViewById(ShareResource.id.show_reward_layout);
        Button rewardBtn = (Button) dialogView.findViewById(ShareResource.id.show_reward_btn);
        // The reward layout, the reward button and the error view share onClick; clicks on the
        // error view match neither id there.
        rewardLayout.setOnClickListener(this);
        rewardBtn.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // control clicking on reward image or hint button
        if (id == ShareResource.id.show_reward_layout || id == ShareResource.id.show_reward_btn) {
            // The host context must be an Activity, and the bean must carry a dialog bundle;
            // neither is checked here.
            openRewardPage((Activity) loadPage, shareBean.getDialogBundle().getString("reward_url"));
        }
    }

    /**
     * open reward entry page H5
     */
    public void openRewardPage(Activity activity, String url) {
        // The entrance class string is the fully qualified name, a comma, and the simple name. The
        // click pingback follows the request to open the web view.
        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
                .setLoadUrl(url)
                .setTitle(activity.getResources().getString(ShareResource.ShareStringResources.share_get_reward_h5_title))
                .setHaveMoreOperationView(false)
                .setEntrancesClass(VipShareFragment.class.getName() + "," + "VipShareFragment")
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
        // Removes the listener registered in onCreateView.
        ThemeUtils.ungisterListener(this);
    }

    @Override
    public void onThemeChange(boolean isNightMode) {
        nightMode = isNightMode;
        // This reruns loadDialog rather than only the grid, so the image is fetched again and its
        // container may show or hide anew; statistics are not resent. It is skipped until
        // onCreateView binds the grid.
        if (null != gridView) {
            loadDialog(loadPage, shareBean);
        }
    }
}
