package com.velreren.switchcenter;

import androidx.annotation.NonNull;

/**
 * Read-only lookup of a switch by name; callers should test the result for empty rather than null.
 */
public interface SwitchReader {

    /**
     * @return empty if none match
     */
    String getSwitch(@NonNull String switchName);
}
