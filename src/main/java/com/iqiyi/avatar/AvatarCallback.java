package com.iqiyi.avatar;

/**
 * What {@link AvatarModifier} tells the page that uses it: an avatar is ready and its upload
 * starts, the upload ended (loading can go), the new icon URL, the auditing tip to refresh, the
 * pick was cancelled, the nickname typed. A page overrides what it shows.
 */
public interface AvatarCallback {

    default void onAvatarReady() {
    }

    default void dismissLoading() {
    }

    default void onIconChanged(String iconUrl) {
    }

    default void refreshAuditingTip() {
    }

    default void onCancel() {
    }

    default void onNicknameChanged(String name) {
    }
}
