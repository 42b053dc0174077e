/*
 * Shows a poster built from a ShareBean's bundle and shares a rendered image of it to WeChat
 * friends or moments. onCreate unparcels the bean and loadShareData reads the poster URL. A
 * successful image load sizes the poster view, then a background task shrinks the bitmap into a
 * rounded, color-covered backdrop before showPosterContent fills the text fields. Tapping a share
 * button checks WeChat and gets a QR code for qipuId, fetched or a bundled default. It then fills
 * a second layout, captures it to a bitmap after layout and hands it to WeChatShare once storage
 * permission is granted.
 */
package com.velreren.share.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.EncodeUtils;
import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.model.channel.WeChatShare;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.ShareExecutor;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.theme.ThemeUtils;

/**
 * Registered as the click listener for the close, recreate and both share buttons; onClick routes
 * them by view id.
 */
public class SharePosterActivity extends Activity implements View.OnClickListener {
    private String posterImageUrl;
    private String subImageUrl;
    /**
     * Kept from the poster load so showFinalPoster can draw the same bitmap into the captured
     * layout without reloading it.
     */
    private Bitmap posterBitmap;
    /**
     * Null until bindShareInfo's sub-image load ends, with the loaded bitmap or the bundled
     * default; showFinalPoster uses whatever it holds at share time.
     */
    private Bitmap subBitmap;
    /**
     * Read from the bundle key post_qipuid; when blank, shareByChannel skips the QR request and
     * uses the bundled default QR image.
     */
    private String qipuId;
    private View allContentView;
    private View contentView;
    /**
     * The loading, error, no-net and content views are toggled together by showLoading,
     * showErrorPage, showNotFoundPage and showPosterContent, each leaving exactly one of the four
     * visible.
     */
    private View loadingView;
    private View errorView;
    private View noNetView;
    
    private QiyiDraweeView posterView;
    private String title;
    private String subTitle;
    private String subTitle2;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView subImageView;
    private TextView subTitle2View;
    private ShareBean shareBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without an intent there is no bean to show, so the activity closes before any layout is
        // set.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        // The class loader must be set before getParcelable, otherwise the Bundle cannot resolve
        // the ShareBean class while unmarshalling it.
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        shareBean = bundle.getParcelable("bean");  //必须使用检测class后的bundle
        if (shareBean == null) {
            finish();
            return;
        }
        
        
        // Views exist only after setContentView, so initViews must run before loadShareData, whose
        // showLoading touches them.
        setContentView(ShareResource.layout.share_activity_poster);
        initViews();
        loadShareData();
    }
    
    /**
     * Looks up every view the state methods use and wires the close, recreate and two share
     * buttons to onClick; in night mode the two share icons are swapped for dark ones.
     */
    private void initViews() {
        loadingView = findViewById(ShareResource.id.ll_poster_loading);
        allContentView = findViewById(ShareResource.id.ll_poster_all_content);
        errorView = findViewById(ShareResource.id.ll_poster_error);
        contentView = findViewById(ShareResource.id.ll_poster_content);
        noNetView = findViewById(ShareResource.id.ll_poster_no_net);
        
        View textContentView = findViewById(ShareResource.id.ll_content_text_all);
        setTopCornerBackground(textContentView);
        
        ImageView closeImg = findViewById(ShareResource.id.iv_share_close);
        closeImg.setOnClickListener(this);
        
        TextView reloadBtn = findViewById(ShareResource.id.tv_poster_recreate);
        setRoundButtonBackground(reloadBtn);
        reloadBtn.setOnClickListener(this);
        
        posterView = findViewById(ShareResource.id.content_poster_img);
        titleView = findViewById(ShareResource.id.content_title);
        subTitleView = findViewById(ShareResource.id.content_sub_title);
        subImageView = findViewById(ShareResource.id.content_sub_img);
        subTitle2View = findViewById(ShareResource.id.content_sub_title2);
        
        findViewById(ShareResource.id.ll_share_wx).setOnClickListener(this);
        findViewById(ShareResource.id.ll_share_wxpqy).setOnClickListener(this);
        
        if (ThemeUtils.isAppNightMode(this)) {
            ImageView wcImageView = (ImageView) findViewById(ShareResource.id.share_wx_icon);
            ImageView wcPYQImageView = (ImageView) findViewById(ShareResource.id.share_pyq_icon);
            wcImageView.setImageResource(ShareResource.drawable.share_login_wx_dark_new);
            wcPYQImageView.setImageResource(ShareResource.drawable.share_login_pyq_dark_new);
        }
    }
    
    /**
     * The radii array holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * so {0,0,0,0,r,r,r,r} rounds only the bottom two corners by 3dp.
     */
    private void setTopCornerBackground(View v) {
        if (v == null) {
            return;
        }
        
        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = ScreenUtils.dipToPx(3f);
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadii(
                new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        // setBackground exists from API 16; older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gradientDrawable);
        } else {
            v.setBackgroundDrawable(gradientDrawable);
        }
    }
    
    /**
     * Unlike setTopCornerBackground, one 17dp radius is applied to all four corners.
     */
    private void setRoundButtonBackground(View v) {
        if (v == null) {
            return;
        }
        
        GradientDrawable drawable = new GradientDrawable();
        int radius = ScreenUtils.dipToPx(17f);
        drawable.setCornerRadius(radius);
        drawable.setColor(0xFF23D41E);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }
    
    /**
     * Shows the spinner first, then reads the share bundle; a missing bundle closes the activity,
     * while a blank post_img shows the error page without any network request.
     */
    private void loadShareData() {
        showLoading();
        Bundle bundle = shareBean.getShareBundle();
        if (bundle == null) {
            finish();
            DebugLogger.log("SharePosterActivity--->", "post bundle is null, so finish activity");
            return;
        }
        
        posterImageUrl = bundle.getString("post_img");
        if (ShareUtils.isBlank(posterImageUrl)) { //海报图片链接为空，直接显示error
            showErrorPage();
            DebugLogger.log("SharePosterActivity--->", "mPosterImageUrl is null ,so show error");
            return;
        }
        
        DebugLogger.log("SharePosterActivity--->", "postImageUrl is : ", posterImageUrl);
        
        // qipuId and subImageUrl are kept for later; the text fields are read only once the poster
        // has loaded, in bindShareInfo.
        qipuId = bundle.getString("post_qipuid");
        subImageUrl = bundle.getString("post_hot_icon");
        loadPosterImage(posterImageUrl);
        
    }
    
    
    /**
     * Offline is checked before any request and goes straight to the error page; showLoading is
     * repeated here so a reload and the first load show the same spinner.
     */
    private void loadPosterImage(final String url) {
        boolean isNetAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!isNetAvailable) {
            showErrorPage();
            DebugLogger.log("SharePosterActivity--->", "network is not available,so show error page");
            return;
        }
        showLoading();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap result) {
                if (posterView == null) {
                    return;
                }
                
                // Stored before display so showFinalPoster can reuse the decoded bitmap.
                posterBitmap = result;
                
                // showPosterImage sizes the view from this bitmap and renderPosterAsync builds the
                // backdrop from it on another thread; the content appears only when that task
                // finishes.
                showPosterImage(posterView, result, url);
                renderPosterAsync(result);
            }
            
            @Override
            public void onFailure(String errorCode) {
                QYTips.dismissDialog();
                // Error code "3" gets its own pingback label and the view held in noNetView; any
                // other code shows the generic error view.
                if ("3".equals(errorCode)) {
                    ShareStatistics.sendPingback("21", shareBean.getRpage(), "poster_error", "");
                    showNotFoundPage();
                } else {
                    ShareStatistics.sendPingback("21", shareBean.getRpage(), "error", "");
                    showErrorPage();
                }
                
                DebugLogger.log("SharePosterActivity--->", "load : ", url, "is error ,so show error page");
            }
        };
        
        ShareImageLoader.loadShareImage(this, url, callback);
    }
    
    /**
     * The bitmap is used only for its size; the drawee then loads the image itself from backup,
     * the same URL.
     */
    private void showPosterImage(final QiyiDraweeView draweeView, final Bitmap bitmap, final String backup) {
        final int posterWidth = bitmap.getWidth();
        final int posterHeight = bitmap.getHeight();
        
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        // Width is screen width minus 90dp and height keeps the bitmap's aspect ratio; multiplying
        // before dividing keeps integer precision. On a 1080px screen where 90dp is 270px, width
        // is 810, and a 600x900 bitmap gives 900*810/600 = 1215.
        int width = displayMetrics.widthPixels - ScreenUtils.dipToPx(90f);
        int height = posterHeight * width / posterWidth;
        params.width = width;
        params.height = height;
        draweeView.setLayoutParams(params);
        draweeView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RoundingParams roundingParams = new RoundingParams();
        float radius = ScreenUtils.dipToPx(3f);
        // RoundingParams takes top-left, top-right, bottom-right, bottom-left, so only the top
        // corners are rounded.
        roundingParams.setCornersRadii(radius, radius, 0, 0);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // A drawee without a hierarchy gets a default one so the rounding can still be applied.
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(this.getResources()).build();
        }
        hierarchy.setRoundingParams(roundingParams);
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(backup);
    }
    
    private void renderPosterAsync(final Bitmap bitmap) {
        // Scaling and compositing run off the UI thread; scalePosterBackground posts its own
        // result back.
        ShareStatistics.runInBackground(new Runnable() {
            @Override
            public void run() {
                scalePosterBackground(bitmap);
            }
        });
    }
    
    private void scalePosterBackground(final Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each axis gets its own scale, so the bitmap is stretched to 160x90 whatever its aspect
        // ratio; an 800x1200 poster gets wScale 0.2 and hScale 0.075.
        int longEdge = 160;
        int shortEdge = 90;
        Matrix m = new Matrix();
        float wScale = (float) longEdge / w;
        float hScale = (float) shortEdge / h;
        m.postScale(wScale, hScale);//长和宽放大缩小的比例
        Bitmap scaledBg = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        
        int radius = ScreenUtils.dipToPx(3f);
        // Rounds the small bitmap's corners by 3dp; coverWithColor then draws over that same
        // bitmap before it becomes the background.
        final Bitmap scaled = BitmapUtils.toRoundCorner(
                scaledBg, radius);
        BitmapUtils.coverWithColor(scaled, 0xCC1C1B1B);
        
        // View changes must happen on the UI thread, so the background is set,
        // QYTips.dismissDialog is called and the content is shown inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QYTips.dismissDialog();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.setBackground(new BitmapDrawable(getResources(), scaled));
                } else {
                    contentView.setBackgroundDrawable(new BitmapDrawable(scaled));
                }
                showPosterContent();
            }
        });
        
    }
    
    /**
     * Called from showPosterContent, so the texts fill only after the poster and its backdrop are
     * ready. A blank subImageUrl skips the load and leaves subBitmap as it was.
     */
    private void bindShareInfo() {
        Bundle bundle = shareBean.getShareBundle();
        title = bundle.getString("post_title"); //使用bundle中的数据就行了，前面已经检查过
        subImageUrl = bundle.getString("post_hot_icon");
        subTitle = bundle.getString("post_sub_title");
        subTitle2 = bundle.getString("post_sub_title2");
        
        DebugLogger.log("SharePosterActivity--->", "post title is : ", title,
                "subImageUrl : ", subImageUrl,
                "mSubTitle : ", subTitle,
                "mSubTitle2: ", subTitle2);
        
        titleView.setText(title);
        subTitleView.setText(subTitle);
        subTitle2View.setText(subTitle2);
        
        if (!ShareUtils.isBlank(subImageUrl)) {
            // Both outcomes end in showSubImage, so subBitmap is set whether the load succeeds or
            // fails.
            ImageLoadCallback callback = new ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap result) {
                    showSubImage(result);
                }
                
                @Override
                public void onFailure(String errorCode) {
                    showSubImage(null);
                    DebugLogger.log("SharePosterActivity--->", "load subImageurl ", subImageUrl, " error");
                }
            };
            ShareImageLoader.loadShareImage(this, subImageUrl, callback);
        }
    }
    
    private void showSubImage(final Bitmap bitmap) {
        // A null bitmap means the load failed and is replaced by the bundled default, so subBitmap
        // is never null once this has run.
        if (bitmap == null) {
            subBitmap = BitmapFactory.decodeResource(getResources(), ShareResource.drawable.share_poster_sub_default_img);
        } else {
            subBitmap = bitmap;
        }
        subImageView.setImageBitmap(subBitmap);
    }
    
    
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // allContentView is hidden only in this state; every other state shows it.
        allContentView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }
    
    private void showErrorPage() {
        DebugLogger.log("SharePosterActivity--->", "show error page");
        loadingView.setVisibility(View.GONE);
        allContentView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
    
    private void showNotFoundPage() {
        DebugLogger.log("SharePosterActivity--->", "show 404 error page");
        loadingView.setVisibility(View.GONE);
        allContentView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }
    
    private void showPosterContent() {
        // Sent each time the content is shown, including after a reload.
        ShareStatistics.sendPingback("21", shareBean.getRpage(), "poster_share", "");
        loadingView.setVisibility(View.GONE);
        allContentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        
        bindShareInfo();
        
        contentView.setVisibility(View.VISIBLE);
        // When ShareUtils.isAppForeground() is false the content fades in from transparent over
        // 1200 ms; otherwise it appears at once.
        if (!ShareUtils.isAppForeground()) {
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setDuration(1200).start();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public void onClick(View v) {
        // Views are told apart by id, and an unmatched id does nothing; each share button records
        // its own pingback before its share method runs.
        int id = v.getId();
        if (id == ShareResource.id.tv_poster_recreate) { //重新创建海报按钮
            reloadPoster();
        } else if (id == ShareResource.id.iv_share_close) { //关闭按钮
            finish();
        } else if (id == ShareResource.id.ll_share_wx) { //分享微信好友
            ShareStatistics.sendPingback("20", shareBean.getRpage(), "poster_share", "share_wechat_friend");
            shareToWechat();
        } else if (id == ShareResource.id.ll_share_wxpqy) {
            ShareStatistics.sendPingback("20", shareBean.getRpage(), "poster_share", "share_wechat_circle");
            shareToWechatMoments();
        }
    }
    
    
    /**
     * Retries with the URL kept from loadShareData; offline, loadPosterImage replaces this spinner
     * with the error page at once.
     */
    private void reloadPoster() {
        showLoading();
        loadPosterImage(posterImageUrl);
    }
    
    
    private void shareToWechat() {
        
        // Channel and platform are written onto the shared bean first, so the bean later passed to
        // WeChatShare carries the chosen target.
        shareBean.setChannel("wechat");
        shareBean.setPlatform("wechat");
        shareByChannel(qipuId, "wechat");
    }
    
    private void shareToWechatMoments() {
        shareBean.setChannel("wechatpyq");
        shareBean.setPlatform("wechatpyq");
        shareByChannel(qipuId, "wechatpyq");
    }
    
    
    /**
     * Stops early with a toast and result code 2 when WeChat is unavailable or, for moments only,
     * its version is unsupported. Past these checks a poster is always produced, since a failed QR
     * fetch also falls back to the default image.
     */
    private void shareByChannel(String qipuId, String channel) {
        if (!ShareChannels.isWechatAvailable(this)) {
            ShareToastHolder.showToastById(this,ShareResource.string.share_msg_no_weixin_app);
            ShareResultTransfer.getInstance().setResultCode(2);
        } else if ("wechatpyq".equals(channel)
                && (!ShareChannels.isWechatVersionSupported(this))) {
            ShareToastHolder.showToastById(this,ShareResource.string.weixin_dialog_msg_weixin_not_support);
            ShareResultTransfer.getInstance().setResultCode(2);
        } else {
            if (ShareUtils.isBlank(qipuId)) { //qipuid为空，二维码用默认图片
                showFinalPoster(getDefaultQrCode());
            } else {
                String scene = "" + qipuId + "";
                // The qipuId passes through EncodeUtils.encode before being appended as the scene
                // parameter.
                String encodedScene = EncodeUtils.encode(scene);
                String qrCodeUrl = "https://wechat.share.example/apis/wechat/miniapp/wxacodeunlimit?page=pages/video/video&appId=YOUR_WECHAT_APP_ID&scene=" + encodedScene;
                // The progress dialog appears only on this fetch path; a blank qipuId goes
                // straight to showFinalPoster.
                showHandlingProgress();
                ShareImageLoader.loadShareImage(this, qrCodeUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        showFinalPoster(result);
                    }
                    
                    @Override
                    public void onFailure(String errorCode) {
                        //如果失败了，显示一个默认图片。
                        Bitmap result = getDefaultQrCode();
                        showFinalPoster(result);
                    }
                });
            }
        }
    }
    
    private void showHandlingProgress() {
        ShareUtils.showLoadingDialog(
                this,
                getString(ShareResource.string.share_handing_image));
    }
    
    private void hideHandlingProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoadingDialog();
            }
        });
    }
    
    
    /**
     * Fills the second layout with the stored poster bitmap, texts, sub image and the given QR
     * code, then captures it. If the sub image has not arrived yet, subBitmap is null and that
     * image view is left empty.
     */
    private void showFinalPoster(Bitmap bitmap) {
        
        final ScrollView finalPosterLl = findViewById(ShareResource.id.ll_post_final);
        final QiyiDraweeView finalPosterIv = findViewById(ShareResource.id.poster_final_iv);
        TextView titleTv = findViewById(ShareResource.id.poster_final_title_tv);
        TextView subTitleTv = findViewById(ShareResource.id.poster_final_subtitle_tv);
        final ImageView subIv = findViewById(ShareResource.id.poster_final_sub_img);
        final View finalContentView = findViewById(ShareResource.id.ll_final_content_text);
        setTopCornerBackground(finalContentView);

        TextView subTitle2Tv = findViewById(ShareResource.id.poster_final_subtitle2_tv);
        final ImageView qrIv = findViewById(ShareResource.id.poster_qr_iv);
        
        finalPosterIv.setImageBitmap(posterBitmap);
        titleTv.setText(title);
        subTitleTv.setText(subTitle);
        subIv.setImageBitmap(subBitmap);
        subTitle2Tv.setText(subTitle2);
        
        qrIv.setImageBitmap(bitmap);
        
        // Captured on the UI thread once the views just set are laid out; the share goes on in
        // the background.
        finalPosterLl.post(new Runnable() {
            @Override
            public void run() {
                // Kept in a field so onRequestPermissionsResult can share the same capture after
                // storage access is granted.
                finalBitmap = captureScrollView(finalPosterLl);
                ShareExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        shareWithStoragePermission(SharePosterActivity.this, shareBean, finalBitmap);
                    }
                });
            }
        });
    }
    
    /**
     * The height is the sum of the children's heights, not the scroll view's own, so content
     * taller than the visible area fits. ARGB_8888 takes 4 bytes per pixel, so 1080x2400 is about
     * 10 MB.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        View view;
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            view = scrollView.getChildAt(i);
            height += view.getHeight();
        }
        
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
    
    /**
     * Runs on the ShareExecutor thread. With storage permission it shares at once; otherwise it
     * hides the progress dialog and requests permission with code 100, and
     * onRequestPermissionsResult resumes the share.
     */
    private void shareWithStoragePermission(final Context context, final ShareBean bean, final Bitmap bitmap) {
        
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            shareImageFile(context, bean, bitmap);
        } else {
            hideHandlingProgress();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{},
                        100);
            }
        }
    }
    
    /**
     * Written in showFinalPoster and read again only after a permission grant.
     */
    private Bitmap finalBitmap;
    
    
    private String saveBitmapToFile(Bitmap bitmap) {
        // The path ShareUtils.saveBitmapToGallery returns is stored on the bean as the image to
        // share.
        return ShareUtils.saveBitmapToGallery(this, bitmap);
    }
    
    
    /**
     * Runs on the executor thread from shareWithStoragePermission or on the UI thread from
     * onRequestPermissionsResult; the saved path and share type 3 are set on the bean before
     * WeChatShare is called.
     */
    private void shareImageFile(final Context context, final ShareBean bean, Bitmap bitmap) {
        bean.setChannelImgUrlOrPath(saveBitmapToFile(bitmap));
        bean.setChannelShareType(3);
        
        // Set before the share starts; only result code 1 closes this activity, other codes keep
        // the poster open.
        ShareResultTransfer.getInstance().setShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int resultCode, String reason, String resultString) {
                if (resultCode == 1) {
                    SharePosterActivity.this.finish();
                }
            }
        });
        
        new WeChatShare().shareToWeChat(context, bean);
        // hideHandlingProgress posts to the UI thread itself, so it works here whichever thread
        // this method runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideHandlingProgress();
            }
        });
    }
    
    /**
     * Decodes the resource anew on each call; used when qipuId is blank and when the QR fetch
     * fails.
     */
    private Bitmap getDefaultQrCode() {
        return BitmapFactory.decodeResource(
                getResources(),
                ShareResource.drawable.share_post_default_qrcode);
    }
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, the storage request, is handled; an empty result array is ignored
        // without a toast.
        if (requestCode != 100) {
            return;
        }
        if (grantResults.length <= 0) {
            return;
        }
        
        // On grant the share resumes with finalBitmap on the UI thread, including the gallery
        // save; on denial only a toast appears and the activity stays open.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showHandlingProgress();
            shareImageFile(this, shareBean, finalBitmap);
        } else {
            ShareToastHolder.showToastById(this,ShareResource.string.share_sdcard_write_fail);
        }
    }
}
