/*
 * Shows one cloud game's detail page. It resolves a game id from the launching intent, asks
 * GameDetailPresenter to load the details, and in bindGameDetail fills the cover, icon, name,
 * screenshots, up to four tags, a foldable description and the play button. Toggling collect goes
 * through login when needed and then the presenter; the result arrives in onCollectResult, where
 * collected and collectPending decide the toast. Retry, video, share and collect clicks each copy
 * mPingbackMap, add their own keys and report. An intent with cloud_open_home "1" opens the home
 * page when the activity is destroyed.
 */
package com.cloud.game.cloudgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.game.app.yungame.R;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.d.ShareResultCallback;
import com.cloud.game.app.d.ShareUtils;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.common.share.ShareParams;
import com.cloud.game.common.share.ShareResult;
import com.cloud.game.cloudgame.adapter.ImageGalleryAdapter;
import com.cloud.game.cloudgame.activity.detail.GameDetailContract;
import com.cloud.game.cloudgame.activity.detail.GameDetailPresenter;
import com.cloud.game.cloudgame.bean.AppVideo;
import com.cloud.game.cloudgame.bean.CGameEntity;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.bean.GameDetailBean;
import com.cloud.game.cloudgame.bean.ShareInfo;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.dialog.VideoPlayerDialog;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.DensityUtil;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.HtmlUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ScreenUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.CustomImageGalleryN;
import com.cloud.game.cloudgame.widget.FlowLayout;
import com.cloud.game.cloudgame.widget.GCLoadingView;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.icommunication.Callback;

/**
 * 游戏详情页
 */
public class GameDetailActivity
    extends GCBaseMVPActivity
    implements View.OnClickListener, GameDetailContract.GameDetailView {
    /**
     * Comes from the "cloud_game_entry" extra or is created in bindGameDetail. It carries the game
     * info and videos used by playVideo and requestCollect.
     */
    private CGameEntity gameEntity;
    private GCCommonTitleLayout titleLayout;
    private String gameId;
    private String queue;
    private GameDetailBean gameDetail;
    //标签列表
    private FlowLayout tagsLayout = null;
    private SimpleDraweeView iconImage;
    private TextView nameView;
    private TextView subTitleView;
    private CustomImageGalleryN screenshotGallery;
    private View coverLayer;
    private SimpleDraweeView headerImage;
    private TextView detailInfo;
    private TextView detailInfoUnfold;
    private View detailInfoLayout;
    private GCLoadingView loadingView;
    private PlayTextView playButton;
    private ImageView videoPlayIcon;

    private ImageView shareIcon;
    private ImageView storeIcon;
    /**
     * Last collect state seen from a server response. It is written only by updateCollectState and
     * picks the icon, the "ps" value and the requested new state.
     */
    private boolean collected = false;
    /**
     * Set by requestCollect and cleared by updateCollectState once a response shows a changed
     * state, so the toast appears only for changes the user asked for.
     */
    private boolean collectPending = false;

    private VideoPlayerDialog videoDialog;
    private String openHome;
    private String rf;
    /**
     * Pixel height of the header cover, computed in setUpView and used when loading the header
     * image.
     */
    private int coverHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        }

        // Each handleIntent call overwrites all five fields from the new intent, including with
        // null when an extra is absent.
        gameEntity = intent.getParcelableExtra("cloud_game_entry");
        gameId = intent.getStringExtra("cloud_game_id");
        queue = intent.getStringExtra("cloud_game_queue");
        openHome = intent.getStringExtra("cloud_open_home");
        rf = intent.getStringExtra("rf");
        // The "cloud_game_id" extra takes precedence. Only when it is empty does the id come from
        // the entity's game, and an error is shown if neither has one.
        if (TextUtils.isEmpty(gameId)) {
            // 首先从gameEntity里边取, 没有才提示错误
            if (gameEntity == null || TextUtils.isEmpty(gameEntity.getGame().getCloudGameId())) {
                showError();
            } else {
                gameId = gameEntity.getGame().getCloudGameId();
                requestDetail();
            }
        } else {
            requestDetail();
        }

        //增加上报
        PingbackUtils.put(mPingbackMap, "rf", rf);
        PingbackUtils.put(mPingbackMap, "rp", "ygame_detail_pg");
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "ygame_id", gameId);
        if (gameEntity != null && gameEntity.getGame() != null) {
            PingbackUtils.put(mPingbackMap, "g", gameEntity.getGame().getGameId());
        }
        // Sent on every handleIntent call, so a new intent produces another page-show.
        PingbackReporter.sendPageShow(mPingbackMap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Does nothing when no presenter exists. The presenter is the one built in createPresenter.
     */
    private void requestDetail() {
        if (mPresenter != null) {
            ((GameDetailPresenter) mPresenter).loadGameDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.cloud_game_detail_layout);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.detail_title_layout);
        titleLayout.setTitle(getString(R.string.game_detail_page_title_text));
        titleLayout.setReferPage(getRpage());
        titleLayout.showRightLayout();
        titleLayout.setShareIconVisible(View.GONE);
        titleLayout.hideStatusBar();
        titleLayout.setTitleMode(2);
        titleLayout.showBottomLine();

        // Example: a 1080 px wide screen gives (int)(1080 × 0.5653333) = 610 px.
        coverHeight = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.5653333F);
        coverLayer = findViewById(R.id.game_cover_layer);
        headerImage = findViewById(R.id.header_image);
        storeIcon = findViewById(R.id.iv_game_store);
        shareIcon = findViewById(R.id.iv_game_share);
        // Uses the same width and ratio as coverHeight, so the cover layer and the loaded header
        // image share one size.
        ViewUtils.setWidthAndRatio(coverLayer, ScreenUtils.getScreenWidth(mActivity), 0.5653333F);

        iconImage = findViewById(R.id.details_icon);
        // Square icon at 20% of screen width, e.g. 216 × 216 px on a 1080 px screen.
        ViewUtils.setWidthAndRatio(
                iconImage,
                (int) (ScreenUtils.getScreenWidth(mActivity) * 0.2F),
                1F);

        nameView = (TextView) findViewById(R.id.details_name);
        if (nameView != null) {
            // Caps the name at about 43% of screen width, e.g. (int)(1080 × 0.43466666) = 469 px.
            nameView.setMaxWidth((int) (ScreenUtils.getScreenWidth(mActivity) * 0.43466666F));
        }
        subTitleView = (TextView) findViewById(R.id.txt_details_sub_title);

        screenshotGallery = (CustomImageGalleryN) findViewById(R.id.details_gallery);
        screenshotGallery.setItemMargins(10, 10, 10, 0, 0);
        tagsLayout = (FlowLayout) findViewById(R.id.fl_game_detail_tags);

        detailInfo = (TextView) findViewById(R.id.details_info);
        detailInfoUnfold = (TextView) findViewById(R.id.details_info_unfold);
        detailInfoLayout = findViewById(R.id.details_info_layout);
        playButton = (PlayTextView) findViewById(R.id.btn_play_game);
        videoPlayIcon = (ImageView) findViewById(R.id.game_video_play_icon);

        loadingView = (GCLoadingView) findViewById(R.id.game_center_loading_view);
        // Retry always reports a "retry" click. Loading is shown and the detail reloaded only when
        // a presenter exists.
        loadingView.setReloadListener(new GCLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                Map<String, String> params = PingbackUtils.copy(mPingbackMap);
                PingbackUtils.put(params, "ps", "retry");
                PingbackReporter.sendClick(params);

                if (mPresenter != null) {
                    if (loadingView != null) {
                        loadingView.showLoading();
                    }
                    ((GameDetailPresenter) mPresenter).loadGameDetail();
                }

            }
        });
        // Runs before any data arrives, so with collected still false this shows the uncollected
        // icon until updateCollectState runs.
        storeIcon.setImageDrawable(
                collected ? getResources().getDrawable(R.drawable.game_collect_select) :
                getResources().getDrawable(R.drawable.game_collect));
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Only share and collect get listeners here. The cover layer gets its listener in
        // bindGameDetail, and only when videos exist.
        shareIcon.setOnClickListener(this);
        storeIcon.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stored under the same key that handleIntent reads from the intent extras.
        outState.putString("cloud_game_id", gameId);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public GameDetailPresenter createPresenter(Bundle savedInstanceState) {
        return new GameDetailPresenter(this);
    }

    @Override
    public void showEmpty() {
        if (loadingView != null) {
            loadingView.showEmpty();
        }
    }

    @Override
    public void onCollectResult(GameDetailBean data) {
        updateCollectState(data);
    }

    private void setupGallery(final ArrayList<String> images, final int type) {
        // The adapter flag is true only for type 2. The same type is passed on to the preview as
        // "screen_shot_ratio".
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(this, type == 2);
        screenshotGallery.setAdapter(adapter);
        screenshotGallery.setOnClickListener(new CustomImageGalleryN.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Captures the list passed in, so the preview shows the images of the most recent
                // setupGallery call, starting at the tapped position.
                openImagePreview(images, postion, type);
            }
        });
        adapter.setData(images);
        adapter.refresh();
    }

    private boolean openImagePreview(ArrayList<String> urls, int currPos, int type) {
        Intent intent = new Intent(this, DetailImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_url", urls);
        bundle.putInt("curr_pos", currPos);
        bundle.putInt("screen_shot_ratio", type);
        intent.putExtras(bundle);
        // Launched through FeedbackLauncher with an empty map. The method always returns true.
        FeedbackLauncher.launch(this, intent, new HashMap());
        return true;
    }

    // 显示标签, 最多显示4个
    private void setupTags(List<String> tagList) {
        // A null or empty list returns before removeAllViews, so tags from an earlier bind stay on
        // screen.
        if (CollectionUtils.isEmpty(tagList)) {
            return;
        }
        tagsLayout.removeAllViews();
        // The cap counts list positions, not added views. With 6 tags only indexes 0–3 are tried,
        // and an empty entry among them uses up a slot without adding a view.
        for (int i = 0; i < tagList.size(); i++) {
            if (i >= 4) {
                break;
            }
            View tagView = createTagView(tagList.get(i));
            if (tagView != null) {
                tagsLayout.addView(tagView);
            }
        }
        tagsLayout.setVisibility(View.VISIBLE);
    }

    private View createTagView(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        if (inflater == null) {
            return null;
        }
        // Inflated without a parent, so the layout params are built by hand below.
        TextView textView = (TextView) inflater.inflate(R.layout.game_center_detail_tag_text, null);
        ViewUtils.setText(textView, text);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // 8 dp right margin spaces the tags apart inside the flow layout.
        int rightMargin = ScreenUtils.dip2px(this, 8.0F);
        margin.setMargins(0, 0, rightMargin, 0);
        textView.setLayoutParams(margin);

        return textView;
    }

    private void showDescription(final String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        // 可能包含html标签, 需要解析
        Spanned spanned = Html.fromHtml(HtmlUtils.normalize(description));
        if (TextUtils.isEmpty(spanned)) {
            ViewUtils.setVisibility(detailInfoLayout, View.GONE);
            return;
        }
        ViewUtils.setText(detailInfo, spanned);
        try {
            // Line count is known only after layout, so folding is deferred to the first global
            // layout pass.
            final ViewTreeObserver observer = detailInfo.getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setupDescriptionFold(description);
                        // Removed after the first callback so folding runs once. If the captured
                        // observer is no longer alive, the view's current observer is used to
                        // remove it.
                        if (observer.isAlive()) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            ViewTreeObserver temp = detailInfo.getViewTreeObserver();
                            if (temp != null) {
                                temp.removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 描述信息折叠显示
    private void setupDescriptionFold(final String description) {
        if (detailInfo == null || detailInfoUnfold == null) {
            return;
        }
        // Re-parses the raw description because only the string is passed in.
        final Spanned spanned = Html.fromHtml(HtmlUtils.normalize(description));
        if (TextUtils.isEmpty(spanned)) {
            return;
        }

        Layout layout = detailInfo.getLayout();
        if (layout == null) {
            return;
        }
        // Descriptions of 10 lines or fewer stay as they are, with the unfold label hidden.
        if (layout.getLineCount() <= 10) {
            return;
        }

        // Space reserved on the last visible line for the unfold label, e.g. a 120 px label plus
        // dp2px(10) returning 30 keeps 150 px free beside the "..." text.
        int collapseNameTextWidth = detailInfoUnfold.getWidth() + DensityUtil.dp2px(10.0F);
        ViewUtils.setEllipsizedText(detailInfo, spanned, 10, "...", collapseNameTextWidth);
        ViewUtils.setVisibility(detailInfoUnfold, View.VISIBLE);
        // Expanding is one-way: it hides the label, restores the full text and lifts the line
        // limit. Nothing folds it again.
        detailInfoUnfold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.setVisibility(detailInfoUnfold, View.GONE);
                if (detailInfo != null) {
                    ViewUtils.setText(detailInfo, spanned);
                    detailInfo.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    /**
     * 绑定部分基本数据, 不包含推荐列表的绑定
     */
    @Override
    public void bindGameDetail(GameDetailBean dataEntity) {
        // An entity is created when the page was opened only by id, so playVideo and
        // requestCollect have game data to use.
        if (gameEntity == null) {
            gameEntity = new CGameEntity();
        }
        this.gameDetail = dataEntity;
        CGameInfoBean gameInfoBean = dataEntity.getData().getGame();
        List<AppVideo> videoList = dataEntity.getData().getGameVideos();
        gameEntity.setGame(gameInfoBean);
        gameEntity.setGameVideos(videoList);

        // The cover shows only when a title picture exists. The play icon and cover click listener
        // are added only when the video list is non-empty.
        if (!TextUtils.isEmpty(gameInfoBean.getTitlePicture())) {
            ImageLoader.loadImage(
                    mActivity,
                    headerImage,
                    ScreenUtils.getScreenWidth(mActivity),
                    coverHeight,
                    gameInfoBean.getTitlePicture());
            if (!CollectionUtils.isEmpty(videoList)) {
                videoPlayIcon.setVisibility(View.VISIBLE);
                coverLayer.setOnClickListener(this);
            } else {
                videoPlayIcon.setVisibility(View.GONE);
            }
            ViewUtils.setVisibility(coverLayer, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(coverLayer, View.GONE);
        }

        // 绑定button
        playButton.setBackGroundType(1);
        playButton.bindGame(gameInfoBean, mPingbackMap);

        iconImage.setImageURI(gameInfoBean.getIcon());
        ViewUtils.setText(nameView, HtmlUtils.normalize(gameInfoBean.getName()));
        //简介
        ViewUtils.setText(subTitleView, gameInfoBean.getIntro());

        //截图
        setupGallery(gameInfoBean.getRelatedImages(), gameInfoBean.getScreenshotRatio());
        //标签
        setupTags(gameInfoBean.getAppTags());
        // 游戏描述
        showDescription(gameInfoBean.getDesc());

        // Runs last so the collect icon reflects the loaded state. With no request pending, no
        // toast is shown.
        updateCollectState(dataEntity);
    }

    private void updateCollectState(GameDetailBean bean) {
        // Example: collected false, collectPending true and newState true shows the "collected"
        // toast and clears the pending flag. If the state did not change, there is no toast and
        // the flag stays set.
        boolean newState = bean.getData().getCollectionInfo().isCollected();

        if (newState != collected && collectPending) {
            ToastUtils.showToast(newState ? "收藏成功" : "取消收藏");
            collectPending = false;
        }

        collected = newState;
        storeIcon.setImageDrawable(
                collected ? getResources().getDrawable(R.drawable.game_collect_select) :
                getResources().getDrawable(R.drawable.game_collect));
    }

    /**
     * 数据错误, 没办法打开详情
     */
    @Override
    public void showError() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the event bus while attached and unregisters on detach, so registrations
        // stay paired with the window.
        MessageEventBusManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageEventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == coverLayer) {
            //播放视频
            HashMap<String, String> params = PingbackUtils.copyToHashMap(mPingbackMap);
            // ps = material_start
            PingbackUtils.put(params, "ps", "material_start");
            PingbackReporter.sendClick(params);
            // The "material_start" params are stored on gameEntity, the object playVideo passes to
            // the dialog.
            gameEntity.addPingbackMap(params);
            playVideo();
        } else if (v == shareIcon) {
           shareGame();
        } else if (v == storeIcon) {
            // 收藏icon。block = collect; ps = collect/cancel
            HashMap<String, String> params = PingbackUtils.copyToHashMap(mPingbackMap);
            PingbackUtils.put(params, "bk", "collect");
            // "ps" comes from the state before the toggle: "cancel" when already collected,
            // "collect" otherwise.
            PingbackUtils.put(params, "ps", collected ? "cancel" : "collect");
            PingbackReporter.sendClick(params);

            // When logged out, the collect request is sent only from the login success callback.
            // The click pingback above has already been sent either way.
            if (!PassportUtils.isLoggedIn()) {
                PassportUtils.loginWithCallback(
                        this,
                        new Callback() {
                            @Override
                            public void onSuccess(Object data) {
                                requestCollect();
                            }
                        });
            } else {
                requestCollect();
            }
        }
    }

    private void requestCollect() {
        // Set before the request so the next response with a changed state shows a toast. The
        // request asks for the opposite of collected, keyed by the relation game id.
        collectPending = true;
        // 收藏
        if (mPresenter != null && gameEntity.getGame() != null) {
            ((GameDetailPresenter) mPresenter).setCollected(!collected, gameEntity.getGame().getRelationGameId());
        }
    }

    private void shareGame() {
        // Final because the share callback later adds "share_result" and "sharePt" to this same
        // map, which already holds the click keys.
        final HashMap<String, String> params = PingbackUtils.copyToHashMap(mPingbackMap);
        // 分享。block = share; ps = share
        PingbackUtils.put(params, "bk", "share");
        PingbackUtils.put(params, "ps", "share");
        PingbackReporter.sendClick(params);
        // Without share info, the share click is still reported but nothing is shared.
        if (gameDetail == null
                || gameDetail.getData() == null
                || gameDetail.getData().getShareInfo() == null) {
            return;
        }

        ShareInfo shareInfo = gameDetail.getData().getShareInfo();
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(HtmlUtils.normalize(shareInfo.getTitle()));
        shareParams.setDesc(HtmlUtils.normalize(shareInfo.getDesc()));
        shareParams.setLink(HtmlUtils.normalize(shareInfo.getH5Url()));
        shareParams.setImgUrl(HtmlUtils.normalize(shareInfo.getIcon()));
        ShareUtils.share(
                mActivity,
                shareParams.getTitle(),
                shareParams.getDesc(),
                shareParams.getImgUrl(),
                shareParams.getLink(),
                new ShareResultCallback() {
                    @Override
                    public void onShareResult(String result, String platform) {
                        GLog.log("share result : " + result);
                        // An empty result is only logged, and no share-result pingback is sent.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        try {
                            // 分享结果
                            ShareResult shareResult = new ShareResult(result, platform);
                            handleShareResult(shareResult, params);
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                            PingbackUtils.put(params, "share_result", "Exception");
                            PingbackReporter.sendShareResult(params);
                        }
                    }
                });
    }

    private void handleShareResult(ShareResult shareResult, Map<String, String> params) {
        if (shareResult == null) {
            return;
        }
        String result = shareResult.getShare_result();
        // The result and platform are reported before the switch. None of its branches take any
        // further action.
        PingbackUtils.put(params, "share_result", result);
        PingbackUtils.put(params, "sharePt", shareResult.getPlatform());

        PingbackReporter.sendShareResult(params);

        switch (result) {
            case "success":
                // 分享成功
                break;
            case "failed":
                // 分享失败
                break;
            case "cancel":
                // 取消
                break;
        }
    }

    // 播放素材视频
    public void playVideo() {
        // Created once and registered as a lifecycle observer, then reused by later plays.
        if (videoDialog == null) {
            videoDialog = new VideoPlayerDialog(this);
            getLifecycle().addObserver(videoDialog);
        }
        videoDialog.showGameWithVideo(gameEntity, true);
    }

    public static void start(
            Context context, int openFrom, int flags,
            String ygameId, String queue, String openHome) {
        // Uses the extra keys that handleIntent reads. It sets no "rf" or entity extra, so those
        // fields stay null on this path.
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("type_id_sub", openFrom);
        intent.putExtra("cloud_game_id", ygameId);
        intent.putExtra("cloud_game_queue", queue);
        intent.putExtra("cloud_open_home", openHome);
        // Flags are applied only when positive, so passing 0 keeps the intent's default flags.
        if (flags > 0) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }

    @Override
    public String getRpage() {
        // Same value as the "rp" key in mPingbackMap and the title layout's refer page.
        return "ygame_detail_pg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 要求返回首页时, 关闭当前页后打开首页
        if (!TextUtils.isEmpty(openHome) && "1".equals(openHome)) {
            FeedbackLauncher.openHome(this, mPingbackMap);
        }
    }

    @Override
    public Resources getResources() {
        // Loads resources from installed split APKs on each lookup before returning this
        // activity's resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
