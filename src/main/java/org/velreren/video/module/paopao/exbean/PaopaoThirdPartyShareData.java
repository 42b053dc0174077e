package org.velreren.video.module.paopao.exbean;

/** The result of a share to a third-party platform, told to the community module. */
public class PaopaoThirdPartyShareData {
    public enum Platform {
        PAOPAO, FB, ZFB, QQ, QQ_ZONE, WE_CHAT, WE_CHAT_PYQ, WB, LINE, LINK
    }

    private int status;
    private Platform platform;
    private String extraInfo;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
