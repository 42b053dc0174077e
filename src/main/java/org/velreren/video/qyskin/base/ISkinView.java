package org.velreren.video.qyskin.base;

/**
 * A view that follows the current skin.
 */
public interface ISkinView {
    void apply(PrioritySkin skin);
}
