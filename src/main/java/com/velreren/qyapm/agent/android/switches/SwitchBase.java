/*
 * Base switch whose package-private isEnabled returns false unless a subclass overrides it.
 */
package com.velreren.qyapm.agent.android.switches;

public abstract class SwitchBase {

    boolean isEnabled() {
        return false;
    }

}
