/*
 * Default ShareDebugger that forwards the enabled flag and every log call unchanged to the static
 * methods of the core DebugLog.
 */
package com.velreren.share.wrapper.debug;

import org.velreren.android.corejar.debug.DebugLog;

import com.velreren.share.config.ShareDebugger;

class DebugLogAdapter implements ShareDebugger {
    @Override
    public boolean isEnabled() {
        return DebugLog.isDebug();
    }

    @Override
    public void setEnabled(boolean enable) {
        DebugLog.setIsDebug(enable);
    }

    @Override
    public void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}
