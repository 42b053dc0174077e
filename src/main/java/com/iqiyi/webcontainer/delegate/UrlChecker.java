/*
 * Predicate deciding whether a given URL should be allowed.
 */
package com.iqiyi.webcontainer.delegate;

public interface UrlChecker {
    boolean shouldAllowUrl(String url);
}
