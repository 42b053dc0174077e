package com.cloud.game.cloudgame.i;

/**
 * The reporting session of the page being left: ending it ends the page timing.
 */
public class PingbackSession {
    private static final PingbackSession instance = new PingbackSession();

    public static PingbackSession getInstance() {
        return instance;
    }

    public void endSession() {
        PingbackManager.getInstance().onPageEnd();
    }
}
