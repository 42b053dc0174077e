/*
 * The same avatar-picking page as PhotoSelectUI, plus a single-avatar flag that travels with from
 * through the arguments and saved state and is handed to SingleAvatarUI. PhotoSelectPresenter
 * handles the picking, the picker results and the upload, and a changed icon passes the new image
 * id straight on. Back passes an empty string, while close and system back pass null. Unlike
 * PhotoSelectUI, nothing here reads the current account icon or clears the icon requirement.
 * Routing uses the codes 102 and 100 and ends the activity for any other value.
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
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 功能：补录图片选择界面。
 */
public class SingleAvatarSelectUI extends LiteBaseFragment implements AvatarCallback {
    private View contentView;
    private ImageView closeView;
    private ImageView backView;
    private TextView imagesLeftView;
    private TextView imagesRightView;
    private TextView titleView;

    private PhotoSelectPresenter presenter;
    //关联某一个页面
    private int from;
    /**
     * Read only when from is 102, where it is handed to SingleAvatarUI.show; no other branch uses
     * it.
     */
    private boolean singleAvatar;

    public static void show(LiteAccountActivity activity, int from, boolean singleAvatar) {
        SingleAvatarSelectUI photoSelectUI = newInstance(from, singleAvatar);
        // Uses the same page tag as PhotoSelectUI.
        photoSelectUI.showPage(activity, "LitePhotoSelectUI");
    }

    public static SingleAvatarSelectUI newInstance(int from, boolean singleAvatar) {
        Bundle bundle = new Bundle();
        bundle.putInt("LitePhotoSelectUI_FROM", from);
        bundle.putBoolean("from_single_avatar_show_page", singleAvatar);
        SingleAvatarSelectUI photoSelectUI = new SingleAvatarSelectUI();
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
        // Saved state takes precedence so both values survive recreation; the keys must match
        // those written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                from = bundle.getInt("LitePhotoSelectUI_FROM");
                singleAvatar = bundle.getBoolean("from_single_avatar_show_page");
            }
        } else {
            from = savedInstanceState.getInt("LitePhotoSelectUI_FROM");
            singleAvatar = savedInstanceState.getBoolean("from_single_avatar_show_page");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LitePhotoSelectUI_FROM", from);
        outState.putBoolean("from_single_avatar_show_page", singleAvatar);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        contentView = inflateLayout();
        // Built before any listener is set, so the image buttons can delegate to it;
        // onActivityResult also relies on it.
        presenter = new PhotoSelectPresenter(this.activity, this, this, contentView, savedInstanceState);
        closeView = contentView.findViewById(R.id.psdk_half_info_close);
        backView = contentView.findViewById(R.id.psdk_half_info_back);
        imagesLeftView = contentView.findViewById(R.id.psdk_half_info_images_left);
        imagesRightView = contentView.findViewById(R.id.psdk_half_info_images_right);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back hands on an empty string, not null, so the next page receives "" as its
                // url, while close and system back give it null.
                handleResult(from, "");
                PingbackUtils.sendClick("psprt_icon_back", "psprt_embed_icon_upload");
            }
        });

        titleView = contentView.findViewById(R.id.psdk_half_info_title);
        String titleStr = CommonUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
        imagesLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter tells the two picking sources apart by the clicked view's id.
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
                // Close hands on null, the same as system back.
                handleResult(from, null);
                PingbackUtils.sendClick("psprt_close", "psprt_embed_icon_upload");
            }
        });
        PingbackUtils.sendPageShow("psprt_embed_icon_upload");
        return wrapView(contentView);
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
        handleResult(from, null);
    }

    @Override
    public void onIconChanged(String imageId) {
        //设置了头像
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
     * Example: from 102 with url "abc" finishes this page and opens SingleAvatarUI with "abc" and
     * the stored flag. From 100 opens LiteEditInfoUI with "abc", and any other value ends the
     * activity.
     */
    private void handleResult(int from, String url) {
        switch (from) {
            case 102:
                finishPage();
                SingleAvatarUI.show(activity, url, singleAvatar);
                break;
            case 100:
                finishPage();
                LiteEditInfoUI.show(activity, url);
                break;
            default:
                finishActivity();
        }
    }
}
