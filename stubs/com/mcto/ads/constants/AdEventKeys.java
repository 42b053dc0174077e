// Stand-in for the Cupid ad SDK's event extra keys (the ad SDK is native and not served).
package com.mcto.ads.constants;

public class AdEventKeys {
    public static final String KEY_DOWNLOAD_TYPE = "downloadType";
    public static final String KEY_INSTALLED_MODE = "installedMode";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_APP_INSTALL_STATUS = "appInstallStatus";
    public static final String KEY_POP_SOURCE = "popSource";
}
