package org.velreren.video.router.router;

import android.content.Context;

import org.velreren.video.router.intent.IIntent;

/**
 * Sees each route before ActivityRouter starts it; returning true stops the route.
 */
public interface IRouteInterceptor {

    boolean interceptor(Context source, IIntent intent);
}
