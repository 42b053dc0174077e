package com.velreren.share.res;

import com.velreren.share.R;

/**
 * Style resources of the share channels (over com.velreren.share.R).
 */
public class ShareStyleResources {
    public static final int ShareDebugDialogStyle = R.style.ShareDebugDialogStyle;
}
