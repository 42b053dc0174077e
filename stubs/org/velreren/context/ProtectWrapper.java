// Stand-in for the native security-header signer (its .so is not served): it signs nothing, so callers send no security header.
package org.velreren.context;

import android.content.Context;

public class ProtectWrapper {

    public static String getContent(Context context, int type, String channelKey, String clientVersion) {
        return "";
    }

    public static String getContent2(Context context, String codeOne, String codeTwo, String channelKey, String clientVersion) {
        return "";
    }
}
