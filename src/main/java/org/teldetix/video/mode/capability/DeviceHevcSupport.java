/*
 * Scans the device's regular codec list for a decoder that declares the HEVC MIME type, compared
 * without regard to case. Encoders are skipped, and the first match ends the search.
 */
package org.teldetix.video.mode.capability;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/** Whether the device has an H.265 (HEVC) video decoder. */
public class DeviceHevcSupport {

    public static boolean isSupported() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
