/*
 * Registered by ShareUtils as the deliver callback; onEvent discards every event.
 */
package com.cloud.game.app.d;

public class ShareDeliverListener implements com.velreren.share.deliver.DeliverCallback {

    @Override
    public void onEvent(int eventId, String data) {

    }
}
