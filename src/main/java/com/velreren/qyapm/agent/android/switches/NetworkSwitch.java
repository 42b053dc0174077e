/*
 * isEnabled returns true when the agent is not started or when APM or network monitoring is off.
 */
package com.velreren.qyapm.agent.android.switches;

import com.velreren.qyapm.agent.android.Agent;

public class NetworkSwitch extends SwitchBase {

    @Override
    public boolean isEnabled() {
        return !Agent.isStarted() || !Agent.isApmEnabled() || !Agent.isNetworkEnabled();
    }

}
