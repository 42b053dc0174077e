/*
 * Offers two ways to pick a new avatar and leaves the picking, the picker results and the upload
 * to PhotoSelectPresenter. The from code comes from the arguments on first creation and from saved
 * state after recreation, and it decides where the user goes next. A changed icon clears the icon
 * requirement and passes the new image id on. Back, close and system back pass the account's
 * current icon instead, or null when it is still the default icon. Picker results that arrive in
 * onActivityResult are forwarded to the presenter.
 */
package com.iqiyi.halfinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.halfinfo.ui.presenter.PhotoSelectPresenter;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 功能：补录图片选择界面。
 */
public class PhotoSelectUI extends LiteBaseFragment implements AvatarCallback {
    private View contentView;
    private ImageView closeView;
    private ImageView backView;
    private TextView imagesLeftView;
    private TextView imagesRightView;

    /**
     * Created in onCreateView from the activity, this fragment (passed twice) and the content
     * view; onActivityResult and both image buttons depend on it.
     */
    private PhotoSelectPresenter presenter;
    //关联某一个页面
    private int from;
    private TextView titleView;

    public static void show(LiteAccountActivity activity, int from) {
        PhotoSelectUI photoSelectUI = newInstance(from);
        photoSelectUI.showPage(activity, "LitePhotoSelectUI");
    }

    public static PhotoSelectUI newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", from);
        PhotoSelectUI photoSelectUI = new PhotoSelectUI();
        photoSelectUI.setArguments(bundle);
        return photoSelectUI;
    }

    protected View inflateLayout() {
        int layout = R.layout.psdk_half_info_pic_select;
        return View.inflate(activity, layout, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments so the code survives recreation; onSaveInstanceState
        // writes it under the same key.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                from = bundle.getInt("LitePhotoSelectUI_FROM");
            }
        } else {
            from = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LitePhotoSelectUI_FROM", from);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        contentView = inflateLayout();
        presenter = new PhotoSelectPresenter(this.activity, this, this, contentView, savedInstanceState);
        closeView = contentView.findViewById(R.id.psdk_half_info_close);
        backView = contentView.findViewById(R.id.psdk_half_info_back);
        // The back button is made visible here and leaves the page the same way as close.
        backView.setVisibility(View.VISIBLE);
        imagesLeftView = contentView.findViewById(R.id.psdk_half_info_images_left);
        imagesRightView = contentView.findViewById(R.id.psdk_half_info_images_right);
        titleView = contentView.findViewById(R.id.psdk_half_info_title);

        String titleStr = CommonUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAvatar();
                PingbackUtils.sendClick("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });

        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both image buttons pass their own view id, so the presenter tells the two
                // sources apart by id alone.
                presenter.onViewClick(v.getId());
                PingbackUtils.sendClick("psprt_photo", "psprt_embed_icon_upload");
            }
        });
        imagesRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClick(v.getId());
                PingbackUtils.sendClick("psprt_album", "psprt_embed_icon_upload");
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAvatar();
                PingbackUtils.sendClick("psprt_close", "psprt_embed_icon_upload");
            }
        });
        PingbackUtils.sendPageShow("psprt_embed_icon_upload");
        return wrapView(contentView);
    }

    private void finishWithAvatar() {
        // Sends null instead of a URL while the account still uses the default icon, so the next
        // page receives no image.
        String imageUrl = ResourceUrls.isDefaultIcon() ? null : PBUtil.getUserIcon();
        handleResult(from, imageUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBack() {
        finishWithAvatar();
    }

    @Override
    public void onIconChanged(String imageId) {
        //设置了头像
        PassportPrefs.setNeedEditIcon(false);
        handleResult(from, imageId);
    }

    @Override
    public void onAvatarReady() {
    }

    public void onUploadError(String errorMsg) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Example: from 1000 with url "abc" finishes this page and opens LiteEditInfoUI with "abc";
     * from 0 ends the activity.
     */
    private void handleResult(int from, String url) {
        switch (from) {
            case 1002:
                finishPage();
                SingleAvatarUI.showDefault(activity, url);
                break;
            case 1000:
                finishPage();
                LiteEditInfoUI.show(activity, url);
                break;
            default:
                finishActivity();
        }
    }
}
