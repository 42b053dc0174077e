// Stand-in for the Cupid ad SDK's client (native, not served): there is no ad server, so app-download events are only logged.
package com.mcto.ads;

import android.util.Log;

import com.mcto.ads.constants.AdEvent;

import java.util.Map;

public class AdsClient {

    public static void onAppDownload(String tunnelData, AdEvent event, Map<String, String> extraInfo) {
        Log.d("AdsClient", "app download " + event + " " + extraInfo);
    }
}
