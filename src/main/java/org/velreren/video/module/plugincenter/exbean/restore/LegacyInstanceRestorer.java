/*
 * Resolves a class name for later loading, with a fixed table that maps short names under the
 * exbean package to the fully qualified names of instance and state classes. restore returns the
 * table's value for a key, or returns the name unchanged if it is already one of the values. Any
 * other name is returned only if Class.forName can load it. Empty input and unloadable names give
 * null. The table is filled once in the static initializer and only read afterwards.
 */
package org.velreren.video.module.plugincenter.exbean.restore;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.b.a_2;

import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 尝试恢复升级前的PluginInstance对象
 */
public class LegacyInstanceRestorer {
    /**
     * Keys are the short names, and values are the names restore returns. Each key appears once,
     * so each short name resolves to exactly one class.
     */
    private static final Map<String, String> MAPPING = new a_2<>();

    static {
        // PluginInstance
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.aux", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com5", "org.velreren.video.module.plugincenter.exbean.OnLineInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt3", "org.velreren.video.module.plugincenter.exbean.SdcardInstance");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com7", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance");

        // PluginState
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.aux", "org.velreren.video.module.plugincenter.exbean.state.BasePluginState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.con", "org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com4", "org.velreren.video.module.plugincenter.exbean.state.InstallingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.nul", "org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com1", "org.velreren.video.module.plugincenter.exbean.state.DownloadingState");
        // Nested classes are written in binary form with '$' rather than '.'. This is the form
        // Class.forName expects for them.
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com9", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com9", "org.velreren.video.module.plugincenter.exbean.state.UninstallingState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com6", "org.velreren.video.module.plugincenter.exbean.state.OriginalState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com8", "org.velreren.video.module.plugincenter.exbean.state.UninstalledState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com7", "org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt1", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOnUninstalledState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.lpt2", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyOriginalState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.prn", "org.velreren.video.module.plugincenter.exbean.state.DownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.com8", "org.velreren.video.module.plugincenter.exbean.RelyOnInstance$RelyDownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.con", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInDownloadedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com5", "org.velreren.video.module.plugincenter.exbean.state.OffLineState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com2", "org.velreren.video.module.plugincenter.exbean.state.InstallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.nul", "org.velreren.video.module.plugincenter.exbean.BuiltInInstance$BuiltInIntallFailedState");
        MAPPING.put("org.velreren.video.module.plugincenter.exbean.a.com3", "org.velreren.video.module.plugincenter.exbean.state.InstalledState");
    }

    @Nullable
    public static String restore(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        // Key lookup comes first. containsValue then scans every value, so a name that is already
        // a target is returned unchanged without loading it.
        if (MAPPING.containsKey(className)) {
            return MAPPING.get(className);
        } else if (MAPPING.containsValue(className)) {
            return className;
        }

        // Class.forName loads and initializes the named class. A name outside the table is
        // therefore accepted only if that class exists at run time.
        try {
            Class.forName(className);
            return className;
        } catch (ClassNotFoundException e) {
            // A class that cannot be found is logged, and null goes to the caller, which must
            // handle that case.
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }
}
