package com.cloud.game.app.d;

/**
 * Deliver events are received and discarded; eventId and data are never used.
 */
public class ShareDeliverListener implements com.velreren.share.deliver.a_2 {

    @Override
    public void a(int eventId, String data) {

    }
}
