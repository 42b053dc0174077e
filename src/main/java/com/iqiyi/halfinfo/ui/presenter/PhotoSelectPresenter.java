package com.iqiyi.halfinfo.ui.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.avatar.AvatarModifier;
import com.iqiyi.psdk.res.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The avatar picker of the half-screen pages: the left choice takes a photo, the right one picks
 * from the album; crop and upload are the avatar modifier's.
 */
public class PhotoSelectPresenter extends AvatarModifier {

    public PhotoSelectPresenter(PBActivity activity, Fragment fragment, AvatarCallback callback, View anchorView,
                                Bundle savedInstanceState) {
        super(activity, fragment, callback, anchorView, savedInstanceState);
    }

    public void onViewClick(int id) {
        if (id == R.id.psdk_half_info_images_left) {
            takePhoto();
        } else if (id == R.id.psdk_half_info_images_right) {
            pickFromAlbum();
        }
    }
}
