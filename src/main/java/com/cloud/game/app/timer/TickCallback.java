/*
 * Declares the single callback a repeating timer invokes on each tick.
 */
package com.cloud.game.app.timer;

public interface TickCallback {
    void onTick();
}
