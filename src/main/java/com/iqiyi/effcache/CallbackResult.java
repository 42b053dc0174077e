package com.iqiyi.effcache;

/**
 * Extra facts about a remote result handed to ResponseCallback.onRemoteResponse.
 */
public class CallbackResult {

    private boolean sameAsCache;

    public boolean isSameAsCache() {
        return sameAsCache;
    }

    public void setSameAsCache(boolean sameAsCache) {
        this.sameAsCache = sameAsCache;
    }
}
