package org.velreren.video.qyskin.config;

/**
 * Where a skin applies: the whole app, or the VIP channel only.
 */
public enum SkinScope {
    SCOPE_ALL,
    SCOPE_VIP
}
