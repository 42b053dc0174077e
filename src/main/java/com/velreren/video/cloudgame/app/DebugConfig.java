package com.velreren.video.cloudgame.app;

/**
 * Whether the cloud-game entry runs in debug mode (set per launch by CloudGameInstaller).
 */
public class DebugConfig {
    public static boolean debugEnabled = false;
}
