// Stand-in for the device-id (IQID) SDK: the app's ids and parameters handed to the SDK.
package org.velreren.video.v2;

import android.content.Context;

import java.util.Map;

public interface IParamProvider {
    String getChannelKey();

    String getOpenUdid(Context context);

    String getQiyiId(Context context);

    String getQyIdV2(Context context);

    Map<String, String> getCommonParams(Context context);
}
