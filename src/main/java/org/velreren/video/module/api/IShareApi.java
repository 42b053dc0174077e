/*
 * Sets out the share module's contract. Share actions take a ShareBean and may report a String
 * result through Callback. Checks tell whether each platform can share, and lists give the
 * platforms for default, image and GIF shares. Fragments show the share panel in portrait,
 * landscape and single-row layouts. Callers get an implementation from the module lookup, and
 * nothing here fixes threading or the result strings.
 */
package org.velreren.video.module.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

/** The "share" module's api (reached through ModuleManager.getModule("share", IShareApi.class)). */
public interface IShareApi {
    void share(ShareBean bean);

    /**
     * This overload and shareWithResult take the same arguments; the interface itself draws no
     * difference between them.
     */
    void share(ShareBean bean, Callback<String> resultCallback);

    void shareWithResult(ShareBean bean, Callback<String> resultCallback);

    void shareSingleVipPiece(ShareBean bean);

    void handleWeixinShareResponse(int code);

    void dismissShareDialog();

    void jumpToOpenShortcutAuthority(Context context);

    boolean isShortCutExists(Context context, String shortcutId);

    boolean isFacebookSupportShare();

    boolean isLineSupportShare();

    boolean isWechatSupportShare();

    boolean isWechatPYQSupportShare();

    boolean isQQSupportShare();

    boolean isWeiboSupportShare();

    boolean isZfbSupportShare();

    List<String> getAllDefaultSharePlatforms(ShareBean bean);

    List<String> getAllImageSharePlatforms(ShareBean bean);

    List<String> getAllGifSharePlatforms(ShareBean bean);

    Fragment getShareFragment(ShareBean bean);

    Fragment getShareFragmentWithoutSina(ShareBean bean);

    Fragment getShareFragmentForLand(ShareBean bean);

    Fragment getShareFragmentForLandWithoutSina(ShareBean bean);

    Fragment getSingleHorizontalFragment(ShareBean bean);
}
