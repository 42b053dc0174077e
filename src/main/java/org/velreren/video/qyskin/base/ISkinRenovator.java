package org.velreren.video.qyskin.base;

/**
 * A view that takes a skin with its keys under a prefix.
 */
public interface ISkinRenovator {
    boolean update(String prefixKey, PrioritySkin skin);
}
