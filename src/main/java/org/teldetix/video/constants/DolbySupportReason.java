/*
 * Holds DolbyReason, an empty annotation kept only in source code.
 */
package org.teldetix.video.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DolbySupportReason {
    @Retention(RetentionPolicy.SOURCE)
    public @interface DolbyReason {
    }
}
