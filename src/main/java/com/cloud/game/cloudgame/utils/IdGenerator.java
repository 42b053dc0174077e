package com.cloud.game.cloudgame.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids unique within the process, counting up from 1.
 */
public class IdGenerator {
    private static final AtomicInteger next = new AtomicInteger();

    public static int nextId() {
        return next.incrementAndGet();
    }
}
