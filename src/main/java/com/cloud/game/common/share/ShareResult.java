package com.cloud.game.common.share;

/**
 * The outcome of a share as the share module reports it: "success", "failed" or "cancel", and the
 * platform it went to.
 */
public class ShareResult {
    private final String share_result;
    private final String platform;

    public ShareResult(String result, String platform) {
        this.share_result = result;
        this.platform = platform;
    }

    public String getShare_result() {
        return share_result;
    }

    public String getPlatform() {
        return platform;
    }
}
