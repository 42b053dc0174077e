package com.velreren.baselib.utils;

import java.util.LinkedList;

/**
 * The last pages the web container opened, newest last.
 */
public class PageUrlRecorder {
    private static final int MAX_SIZE = 10;
    private static final LinkedList<String> sUrls = new LinkedList<>();

    public static synchronized void record(String url) {
        sUrls.addLast(url);
        if (sUrls.size() > MAX_SIZE) {
            sUrls.removeFirst();
        }
    }
}
