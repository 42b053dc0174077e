/*
 * Request for the codec-report upload: a fixed address with no query parameters and method code 2,
 * so the body the caller sets carries all the data.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.content.Context;

import org.teldetix.video.http.request.Request;

public class MediaCodecCollectionTask extends Request {
    private static final String BASE_URL = "https://iface2.iqiyi.com/fusion/3.0/player_info";
    private static final String TAG = "MediaCodecCollectionTask";

    private static final String USER_AGENT = "ua";

    @Override
    public void setGenericType(Class cls) {
        // The argument is ignored, so responses are always typed as String.
        super.setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        return BASE_URL;
    }

    @Override
    public int getMethod() {
        return 2;
    }
}
