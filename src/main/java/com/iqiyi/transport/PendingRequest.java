/*
 * A request awaiting a reply. The dispatcher fills its timing and then calls onResponse.
 */
package com.iqiyi.transport;

public abstract class PendingRequest {
    protected RequestTiming timing;

    public RequestTiming getTiming() {
        return timing;
    }

    public abstract void onResponse(Response response);
}
