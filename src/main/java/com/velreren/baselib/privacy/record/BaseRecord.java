/*
 * Shared state for every record type: visit name, permission, value strategy, interval level,
 * timestamp, call count and whether the read used a permission. The fields are volatile, so a
 * value written on one thread is visible to readers on others. Subclasses read valueStrategy
 * directly in getValue.
 */
package com.velreren.baselib.privacy.record;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseRecord implements PrivacyRecord {
    /**
     * Subclasses return their default value instead of the stored one when this is 2.
     */
    volatile int valueStrategy;
    volatile int intervalLevel;
    /**
     * Stays 0 until setTimeStamp is called.
     */
    volatile long timeStamp = 0;
    volatile String visitName;
    volatile String permission;
    volatile int callNumber;
    volatile boolean hasInputParams;
    volatile boolean readWithPermission;

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    @Override
    public boolean isReadWithPermission() {
        return readWithPermission;
    }

    public void setReadWithPermission(boolean readWithPermission) {
        this.readWithPermission = readWithPermission;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    public void incrementCallNumber() {
        ++callNumber;
    }

    public int getCallNumber() {
        return callNumber;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }

    public String getVisitName() {
        return visitName;
    }
}
