package com.velreren.share.res;

import com.velreren.share.R;

/**
 * Drawable resources of the share channels (over com.velreren.share.R).
 */
public class ShareDrawableResources {
    public static final int share_iqiyi_shortcut_logo = R.drawable.share_iqiyi_shortcut_logo;
}
