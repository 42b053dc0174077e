// Stand-in for the native player kernel's live controller (the kernel is not served): it takes the calls and streams nothing.
package com.mcto.player.livecontroller;

public class LiveController {

    public static void InitializeLiveController(MctoLiveControllerParams params) {
    }

    public static void UninitializeLiveController() {
    }
}
