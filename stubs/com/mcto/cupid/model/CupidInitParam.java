// Stand-in for the Cupid ad SDK's client parameters (the SDK is not served): it only holds them.
package com.mcto.cupid.model;

public class CupidInitParam {
    public final Object[] values;

    public CupidInitParam(int client, int clientType, String cupidUserId, String uaaUserId, String dbPath,
                          String appVersion, int screenWidth, int screenHeight, int dpi, String osVersion,
                          String mobileKey, String userAgent, String extra1, String extra2) {
        values = new Object[]{client, clientType, cupidUserId, uaaUserId, dbPath, appVersion, screenWidth,
                screenHeight, dpi, osVersion, mobileKey, userAgent, extra1, extra2};
    }
}
