// Stand-in for the vendor cloud-game streaming SDK's manager (manufacturer 4, not served): it holds the SDK's init state.
package com.privilin.hmcp;

public class HmcpManager {
    /**
     * Whether the SDK was initialised with the current access keys and scene; cleared to make the
     * next game start initialise it again.
     */
    public static boolean INIT_SUCCESS = false;
}
