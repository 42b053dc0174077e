package org.velreren.android.pingback;

/**
 * One business's pingback sender, made by PingbackInitializer.initAndGet.
 */
public interface IPingbackManager {

    String getBizKey();

    void send(Pingback pingback);
}
