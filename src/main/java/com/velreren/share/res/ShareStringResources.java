/*
 * Exposes the shortcut and share-result string ids of com.velreren.share.R as constants. It has
 * the same simple name as ShareResourceDef.ShareStringResources, which holds other strings, so the
 * import decides which set is reached.
 */
package com.velreren.share.res;

import com.velreren.share.R;

/**
 * String resources of the share channels (over com.velreren.share.R).
 */
public class ShareStringResources {
    public static final int share_creat_shortcut_success = R.string.share_creat_shortcut_success;
    public static final int share_handing_image = R.string.share_handing_image;
    public static final int share_shortcut_default_name = R.string.share_shortcut_default_name;
    public static final int sns_share_cancel = R.string.sns_share_cancel;
    public static final int sns_share_everyone_is_watching = R.string.sns_share_everyone_is_watching;
    public static final int sns_share_fail = R.string.sns_share_fail;
    public static final int sns_share_success = R.string.sns_share_success;
}
