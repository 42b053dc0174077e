/*
 * Holds the current ShareMarker, starting with DefaultShareService; setService ignores null, so
 * the field is never null.
 */
package com.velreren.share.wrapper.login;

import com.velreren.share.config.ShareMarker;

public class ShareServiceHolder {

    private static ShareMarker service = new DefaultShareService();

    public static void setService(ShareMarker service) {
        if (service != null) {
            ShareServiceHolder.service = service;
        }
    }

}
