package org.velreren.android.corejar.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bit-rate codes. The system ("construction") core names a rate by its rate code; the native
 * kernel by its bit-stream id (bid), as in the built-in codec table of CodecInfoParser.
 */
public class RateConstants {

    public static final Map<Integer, Integer> CONSTRUCTIONCORE_TO_BIGCORE;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(128, 100);
        map.put(4, 200);
        map.put(8, 300);
        map.put(16, 500);
        map.put(17, 590);
        map.put(512, 600);
        map.put(522, 610);
        map.put(524, 612);
        map.put(526, 613);
        map.put(532, 660);
        map.put(542, 670);
        map.put(552, 690);
        map.put(1034, 790);
        map.put(2048, 800);
        CONSTRUCTIONCORE_TO_BIGCORE = Collections.unmodifiableMap(map);
    }
}
