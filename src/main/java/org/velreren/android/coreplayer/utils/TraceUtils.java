package org.velreren.android.coreplayer.utils;

import android.os.Trace;

/** Marks player steps in the system trace (systrace / Perfetto). */
public class TraceUtils {

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
