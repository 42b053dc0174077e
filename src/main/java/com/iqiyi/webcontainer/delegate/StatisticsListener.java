/*
 * Receiver of statistics events carrying four string fields and a duration.
 */
package com.iqiyi.webcontainer.delegate;

public interface StatisticsListener {
    void reportEvent(String rseat, String block, String rpage, String extra, long duration);
}
