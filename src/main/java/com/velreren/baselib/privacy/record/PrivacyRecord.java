/*
 * Queries every record answers: first visit for a key, interval level, permission and timestamp.
 */
package com.velreren.baselib.privacy.record;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PrivacyRecord {

    boolean isFirstVisit(String extra);

    int getIntervalLevel();

    boolean isReadWithPermission();

    String getPermission();

    long getTimeStamp();
}
