package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

/**
 * Handles the registry requests of one business (by biz_id / biz_plugin) that ActivityRouter has
 * no mapped page for.
 */
public interface IBizRouter {

    boolean check(RegistryBean settings);

    void dispatch(Context context, RegistryBean settings, String url, Bundle bundle);
}
