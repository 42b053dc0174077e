package org.velreren.android.coreplayer.bigcore.update;

import java.util.HashMap;
import java.util.Map;

/**
 * Which library packages (zip ids) make up each kernel, and which libraries each package holds:
 * "1" the full kernel, "5" the simplified kernel (its libraries ship in the APK), "610" the part
 * added to a running kernel (DRM).
 */
public class PlayKernelLibrarysMapping {

    private static final Map<String, String[]> KERNEL_ZIPS = new HashMap<>();
    private static final Map<String, String[]> ZIP_LIBS = new HashMap<>();

    static {
        KERNEL_ZIPS.put("1", new String[]{"1", "2", "6", "8", "9"});
        KERNEL_ZIPS.put("5", new String[]{"2", "6"});
        KERNEL_ZIPS.put("610", new String[]{"9"});
        ZIP_LIBS.put("1", new String[]{"mctoffmpeg", "netdoc"});
        ZIP_LIBS.put("2", new String[]{"cupid", "mctocurl", "qtpclient"});
        ZIP_LIBS.put("6", new String[]{"HCDNClientNet", "Cube"});
        ZIP_LIBS.put("8", new String[]{"rtmp", "livenet6", "hcdnlivenet"});
        ZIP_LIBS.put("9", new String[]{"WasabiJni"});
    }

    public static String[] getZipIdArrayByKernelId(String kernelId) {
        String[] zipIds = KERNEL_ZIPS.get(kernelId);
        return zipIds == null ? new String[0] : zipIds;
    }

    public static String[] getLibNamesByZipId(String zipId) {
        String[] libs = ZIP_LIBS.get(zipId);
        return libs == null ? new String[0] : libs;
    }
}
