package org.teldetix.video.a.a;

import org.teldetix.video.http.facade.OkHttpRequestHandler;
import org.teldetix.video.http.facade.RequestDispatcher;

/**
 * Player network init: gives RequestDispatcher its OkHttp backend, so the player's requests
 * (library update, codec info) go out.
 */
public class PlayerNetworkInit {

    public static void init() {
        RequestDispatcher.setHandler(new OkHttpRequestHandler());
    }
}
