package com.velreren.share.config;

/**
 * Debug logging hook: log takes a format string followed by its arguments, alongside an enable
 * switch.
 */
public interface ShareDebugger {
    /**
     * Print log output
     *
     * @param format format
     * @param args   args
     */
    void log(String format, Object... args);

    /**
     * Set enabled
     *
     * @param enable enable
     */
    void setEnabled(boolean enable);

    /**
     * Is debug enabled
     *
     * @return return true if enabled
     */
    boolean isEnabled();
}
