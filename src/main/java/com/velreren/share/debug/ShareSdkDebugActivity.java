/*
 * Debug screen for trying the share module by hand. The user ticks platform checkboxes and one
 * share-type radio button, then taps the share button. shareSelected collects the platform keys
 * and hands them to the method for the chosen type. That method fills a ShareParams.Builder with
 * sample content and listeners, adds either the ordered platforms or the showPaopao flag, builds
 * the params and passes them to ShareModule.startShare. The views are bound once in onCreate and
 * read again on each tap.
 */
package com.velreren.share.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velreren.share.ShareModule;
import com.velreren.share.ShareResource;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.share.bean.ShareParams;

public class ShareSdkDebugActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Each button picks one share type. If none is checked when share is tapped, nothing is
     * shared.
     */
    private RadioButton videoRadio, webpageRadio, imgRadio, gifRadio, textRadio,miniAppRadio;
    /**
     * Each of the first six boxes adds one platform key. showPaopaoCheck counts only when none of
     * them is checked.
     */
    private CheckBox wxCheck, wbCheck, wxpyqCheck, qqCheck, qqzoneCheck,paopaoCheck,showPaopaoCheck;
    private TextView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ShareResource.layout.debug_for_share_sdk);
        // The layout has to be set first, because findViewById searches the inflated layout.
        // Without it the fields stay null and the first tap throws.
        initViews();
    }


    private void initViews() {
        videoRadio = findViewById(ShareResource.id.share_type_video);
        gifRadio = findViewById(ShareResource.id.share_type_gif);
        imgRadio = findViewById(ShareResource.id.share_type_img);
        webpageRadio = findViewById(ShareResource.id.share_type_webpage);
        miniAppRadio = findViewById(ShareResource.id.share_type_mini_app);
        textRadio = findViewById(ShareResource.id.share_type_text);
        shareButton = findViewById(ShareResource.id.share);
        wxCheck = findViewById(ShareResource.id.wx);
        wxpyqCheck = findViewById(ShareResource.id.wxpyq);
        qqCheck = findViewById(ShareResource.id.qq);
        qqzoneCheck = findViewById(ShareResource.id.qqzone);
        wbCheck = findViewById(ShareResource.id.wb);
        paopaoCheck = findViewById(ShareResource.id.paopao);
        showPaopaoCheck = findViewById(ShareResource.id.showPaoPao);

        // Only the share button gets a listener; the checkboxes and radios are just read when it
        // is tapped.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ShareResource.id.share) {
            shareSelected();
        }
    }


    private void shareSelected() {
        // The keys are added in the order of the checks below, not the order the boxes were
        // ticked. Ticking the "qq" box and then the "wechat" box still gives ["wechat", "qq"].
        ArrayList<String> platForms = new ArrayList<>();
        //由于盘定义的平台名称为wechat或者wechat_pyq，这边需要注意
        //自己分享请按照这这种格式定义平台名称数组给到
        if (wxCheck.isChecked()) {
            platForms.add("wechat");
        }
        if (wxpyqCheck.isChecked()) {
            platForms.add("wechat_pyq");
        }
        if (qqCheck.isChecked()) {
            platForms.add("qq");
        }
        if (qqzoneCheck.isChecked()) {
            platForms.add("qqzone");
        }
        if (wbCheck.isChecked()) {
            platForms.add("sina");
        }
        if (paopaoCheck.isChecked()) {
            platForms.add("paopao");
        }
        DebugLog.i("ShareComponetSdkDebugAc", "platform="+platForms);
        // Read here once and passed on, so each share method sees the box as it was at tap time.
        boolean showPaopao = showPaopaoCheck.isChecked();
        // The first checked radio in this chain decides the share type, and the rest are not
        // looked at.
        if (videoRadio.isChecked()) {
            shareVideo(platForms,showPaopao);
        } else if (imgRadio.isChecked()) {
            shareImage(platForms,showPaopao);
        } else if (webpageRadio.isChecked()) {
            shareWebpage(platForms,showPaopao);
        } else if (gifRadio.isChecked()) {
            shareGif(platForms,showPaopao);
        } else if (textRadio.isChecked()) {
            shareText(platForms,showPaopao);
        } else if (miniAppRadio.isChecked()){
            shareMiniApp(platForms,showPaopao);
        }
    }




    /**
     * 分享视频
     */
    private void shareVideo(List<String> platforms,boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的视频");
        builder.description("分享的视频内容");
        builder.imgUrl("http://img.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.url("http://video.example/v_19rw6qb4po.html?key=KEY_PLACEHOLDER&msrc=3_31_56&aid=212447801&tvid=11298454000&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=1&isrd=1");
        // "video" is one of the type strings these methods pass; the others are "gif", "image",
        // "webpage" and "text".
        builder.shareType("video");
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s="+platform, "s1="+shareStatus);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        //额外加了个点击事件的回调 不需要 不设置
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String platform) {
                // A switch on a String throws NullPointerException if platform is null. Keys with
                // no case here fall to default and are logged as they arrive.
                switch (platform) {
                    case "qq":
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=qq");
                        break;
                    case "qqzone":
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=qqzone");
                        break;
                    case "wechat":
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=wx");
                        break;
                    case "wechat_pyq":
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=wxpyq");
                        break;
                    case "sina":
                        DebugLog.i("ShareComponetSdkDebugAc", "platform=sina");
                        break;
                    default:
                        DebugLog.i("ShareComponetSdkDebugAc", "platform="+platform);
                }
            }
        });
        // Ticked platforms are passed as an ordered array. Only when no platform is ticked can
        // showPaopao be set, and a false value leaves the builder as it was.
        if (platforms.size()>0){
            // toArray gets an array of exactly the list's size and fills it in list order.
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        ShareParams shareParams = builder.build();
        // Params are built only after every setter above has run, so the listeners and platforms
        // are part of the share that starts.
        ShareModule.startShare(this, shareParams);
    }

    /**
     * 分享Gif
     */
    private void shareGif(List<String> platforms,boolean showPaopao) {
        // Unlike the video share, no link url and no item-click listener are set, so only the
        // title, description and image go out.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的动图");
        builder.description("分享的动图内容");
        builder.imgUrl("http://img.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.shareType("gif");
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s="+platform, "s1="+shareStatus);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        if (platforms.size()>0){
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        ShareParams shareParams = builder.build();
        ShareModule.startShare(this, shareParams);
    }

    /**
     * 分享图片
     */
    private void shareImage(List<String> platforms,boolean showPaopao) {
        // Same flow as the GIF share, with the type "image" and no link url.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的图片");
        builder.description("分享的图片内容");
        builder.imgUrl("http://img.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.shareType("image");
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s="+platform, "s1="+shareStatus);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        if (platforms.size()>0){
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareParams shareParams = builder.build();
        ShareModule.startShare(this, shareParams);
    }

    /**
     * 分享网页
     */
    private void shareWebpage(List<String> platforms,boolean showPaopao) {
        // This is the only type besides the video and mini app shares that also sets a link url,
        // next to the image.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的网页");
        builder.description("分享的网页内容");
        builder.imgUrl("http://pic.example/common/20151208/87b50785390941e58c30b681d82d76b9.png");
        builder.url("http://www.baidu.com");
        builder.shareType("webpage");
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s="+platform, "s1="+shareStatus);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        if (platforms.size()>0){
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareParams shareParams = builder.build();
        ShareModule.startShare(this, shareParams);
    }


    /**
     * 分享文字
     */
    private void shareText(List<String> platforms,boolean showPaopao) {
        // Only a title and the type are set, with no description, image or url.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的文本");
        builder.shareType("text");
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                DebugLog.i("ShareComponetSdkDebugAc", "share result s="+platform, "s1="+shareStatus);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        if (platforms.size()>0){
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        builder.build();
        ShareParams shareParams = builder.build();
        ShareModule.startShare(this, shareParams);
    }

    /**
     * 分享小程序
     */
    private void shareMiniApp(List<String> platforms,boolean showPaopao) {
        // The two bundle keys carry the mini app's route and image and reach the module through
        // miniAppBundle.
        Bundle bundle = new Bundle();
        //小程序路由页面，按照这个路由格式
        bundle.putString("mini_app_path","pages/video/video?qipuId=11298454000&aid=212447801&vfm=m_392_jxf");
        //小程序路径图片
        bundle.putString("mini_app_img_url","http://img.example/u6/image/20200113/ca/c9/shh_11298454000_sh_706_m11742.jpg");

        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的标题");
        builder.description("分享的内容");
        //缩略图
        builder.imgUrl("http://pic.example/common/20151208/87b50785390941e58c30b681d82d76b9.png");
        //分享的h5页面地址
        builder.url("http://www.baidu.com");
        //分享类型
        builder.shareType("video");
        //小程序相关信息
        builder.miniAppBundle(bundle);
        //需要额外分享结果回调的话，设置一下 不需要 不设置
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String shareStatus) {
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+platform+shareStatus,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // 额外加了个点击事件的回调 不需要 不设置
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
            @Override
            public void onShareItemClick(String platform) {
                // Only a tap on "paopao" shows a toast. Calling equals on the literal also copes
                // with a null platform.
                if ("paopao".equals(platform)){
                    ToastUtils.makeText(ShareSdkDebugActivity.this,"点击了泡泡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same platform or showPaopao choice as the other share methods, made before build so it
        // goes into the params.
        if (platforms.size()>0){
            String[] platformArray = platforms.toArray(new String[platforms.size()]);
            builder.orderPlatfroms(platformArray);
        }else{
            //不指定平台才能配置更多按钮是否展示泡泡，指定平台传入了show更多按钮都不会展示，也提示不要指定平台的时候还配show更多
            if (showPaopao){
                builder.showPaopao(true);
            }
        }
        ShareParams shareParams = builder.build();
        ShareModule.startShare(this, shareParams);
    }
}
