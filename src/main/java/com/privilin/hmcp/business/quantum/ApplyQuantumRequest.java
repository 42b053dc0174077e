/*
 * Request type implementing IQuantumRequest that holds timing, random, key, expiry, token and user
 * fields plus a public requestBody string filled through buildRequestBody.
 */
package com.privilin.hmcp.business.quantum;

import android.content.Context;

import com.privilin.hmcp.beans.IParameter;

public class ApplyQuantumRequest implements IQuantumRequest {
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();
    String saasAuthUrl;
    Context context;
    long mCurrentTimeMillis = 0;
    String mRand = null;
    String key = null;
    long expiryInterval = 0;
    String token;
    String userId;
    public String requestBody;
    @Override
    public void buildRequestBody(IParameter parameter) {

    }
}
