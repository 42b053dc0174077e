package org.velreren.video.qyskin;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * Told when a skin has loaded.
 */
public interface ILoadSkinListener {
    void onSuccess(PrioritySkin skin);
}
