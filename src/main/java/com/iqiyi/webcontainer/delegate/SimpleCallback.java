/*
 * Action with no arguments and no result, returned by WebDependentDelegate.getCallback.
 */
package com.iqiyi.webcontainer.delegate;

public interface SimpleCallback {
    void execute();
}
