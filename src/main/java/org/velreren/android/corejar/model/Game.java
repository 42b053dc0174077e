package org.velreren.android.corejar.model;

/**
 * An app offered for download from an ad or a page: what to download and install, and the
 * statistics of where the offer came from.
 */
public class Game {
    public long packageId;
    public String qipu_id;
    public String appName;
    public String appPackageName;
    public String appDownloadUrl;
    public String appImgaeUrl;
    public String appVersionName;
    public String md5;
    public int appVersionCode;
    public String appType;
    public String recomType;
    public String onShelf;
    public long totalsize;
    public String tunnelData;
    public int adInternal;
    public int downloadMgrSource;
    public int exitShowInstall;
    public int silentDownload;
    /** How the app is downloaded; it decides which installed pingback is sent. */
    public int downWay;
    /** 1 once the installed pingback is sent. */
    public int sendInstalledPingback;
    public int jumpMyAppPage;
    /** When the download started (ms). */
    public long currentTime;
    public String installPosFrom;
    public String serverId;
    public String rpage;
    public String block;
    public String rseat;
}
