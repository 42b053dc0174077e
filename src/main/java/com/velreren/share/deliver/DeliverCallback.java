/*
 * Callback contract that receives an event as an integer code and a message.
 */
package com.velreren.share.deliver;

public interface DeliverCallback {
    void onEvent(int code, String msg);
}
