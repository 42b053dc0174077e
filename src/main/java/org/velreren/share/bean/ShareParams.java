/*
 * Carries the content and options of one share request. The Builder writes straight into a single
 * ShareParams, and the getters read it back. Several platform-specific getters fall back to the
 * common title, description or image URL, while others return fixed values. The three nested
 * interfaces are the callbacks through which a share panel reports the result, item clicks and
 * dismissal.
 */
package org.velreren.share.bean;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What an app hands to ShareModule.startShare: the content and the platforms to offer, built with
 * {@link Builder}. Platform names are the app's ("qq", "qqzone", "wechat", "wechat_pyq", "sina",
 * "copylink", "paopao"); share types "video", "webpage", "text", "image", "gif".
 */
public class ShareParams {
    private String title;
    private String description;
    private String imgUrl;
    private String url;
    /**
     * The content type is a web page unless the builder sets another.
     */
    private String shareType = "webpage";
    /**
     * Never null: it starts empty, and orderPlatfroms replaces it with a copy of the given names.
     */
    private List<String> orderPlatfroms = new ArrayList<>();
    private boolean showPaopao;
    private Bundle miniAppBundle;
    private IOnShareResultListener shareResultListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnDismissListener dismissListener;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }
    public String getShareType() { return shareType; }
    public List<String> getOrderPlatfroms() { return orderPlatfroms; }
    /** A single platform to share to directly (no panel) when only one is given. */
    public String getPlatfrom() { return orderPlatfroms.size() == 1 ? orderPlatfroms.get(0) : null; }
    public boolean isShowPaopao() { return showPaopao; }
    public Bundle getMiniAppBundle() { return miniAppBundle; }
    public String getGifImagPath() { return null; }
    /**
     * The per-platform title and description getters all return the shared title and description,
     * so one setting covers every platform.
     */
    public String getSinaDes() { return description; }
    public String getQqTitle() { return title; }
    public String getQqDes() { return description; }
    public String getQqZoneTitle() { return title; }
    public String getQqZoneDes() { return description; }
    public String getWeChatTitle() { return title; }
    public String getWeChatDes() { return description; }
    public String getWeChatPYQTitle() { return title; }
    /**
     * True exactly when a miniAppBundle was set.
     */
    public boolean isCheckWechat() { return miniAppBundle != null; }
    public boolean isAddWeiboCommonTitle() { return false; }
    public String getDialogTitle() { return null; }
    public String getDialogSubTitle() { return null; }
    /**
     * The logo falls back to the content image URL.
     */
    public String getLogoUrl() { return imgUrl; }
    public byte[] getImageDatas() { return null; }
    public IOnShareResultListener getShareResultListener() { return shareResultListener; }
    public IOnShareItemClickListener getShareItemClickListener() { return shareItemClickListener; }
    public IOnDismissListener getDismissListener() { return dismissListener; }

    public static class Builder {
        /**
         * build returns this same instance, so a setter called after build, or a second build,
         * changes the object already handed out.
         */
        private final ShareParams params = new ShareParams();

        public Builder title(String title) { params.title = title; return this; }
        public Builder description(String description) { params.description = description; return this; }
        public Builder imgUrl(String imgUrl) { params.imgUrl = imgUrl; return this; }
        public Builder url(String url) { params.url = url; return this; }
        public Builder shareType(String shareType) { params.shareType = shareType; return this; }
        /**
         * The varargs are copied into a new list, so later changes to the passed array don't reach
         * the params. Called with no names, it leaves an empty list, and getPlatfrom then returns
         * null.
         */
        public Builder orderPlatfroms(String... platforms) { params.orderPlatfroms = new ArrayList<>(Arrays.asList(platforms)); return this; }
        public Builder showPaopao(boolean showPaopao) { params.showPaopao = showPaopao; return this; }
        public Builder miniAppBundle(Bundle bundle) { params.miniAppBundle = bundle; return this; }
        public Builder shareResultListener(IOnShareResultListener l) { params.shareResultListener = l; return this; }
        public Builder shareItemClickListener(IOnShareItemClickListener l) { params.shareItemClickListener = l; return this; }
        public ShareParams build() { return params; }
    }

    public interface IOnShareResultListener {
        /** status ("success", "fail", "cancel") and the app's platform name. */
        void onShareResult(String status, String platform);
    }

    /**
     * Receives the platform name of the panel item that was tapped.
     */
    public interface IOnShareItemClickListener {
        void onShareItemClick(String platform);
    }

    public interface IOnDismissListener {
        void onDismiss();
    }
}
