package com.iqiyi.pushservice;

/**
 * Receives the messages of the own push connection.
 */
public interface IPushMessageHandler {

    void dispatchMessage(long messageId, int channelId, String msg, long time, boolean isFromHistory, boolean isSyncMsg);
}
