/*
 * Process-wide singleton that keeps status callbacks in registration order. It forwards each
 * dispatched status to every callback synchronously on the calling thread. Callbacks are never
 * removed, and adding the same one twice makes it run twice.
 */
package com.iqiyi.webcontainer.business;

import java.util.ArrayList;
import java.util.List;

public class StatusDispatcher {
    private static final StatusDispatcher INSTANCE = new StatusDispatcher();
    private List<StatusCallback> listeners = new ArrayList<>();


    private StatusDispatcher() {
    }

    public static StatusDispatcher getInstance() {
        return INSTANCE;
    }


    public void addStatusCallback(StatusCallback callback) {
        listeners.add(callback);
    }

    public void dispatchStatus(int status){
        for (StatusCallback call:listeners){
            call.onStatusChanged(status);
        }
    }
}
