package com.cloud.game.cloudgame.startup;

import com.google.gson.Gson;

/**
 * Warms up, on a thread of its own, the JSON reader that the first screens' requests use.
 */
public class ApplicationWarmup {

    public static void warmUp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Gson().toJson(new Object());
            }
        }, "app-warmup").start();
    }
}
