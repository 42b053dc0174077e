package org.velreren.video.router.intent;

/**
 * A route request handed to IRouteInterceptor; QYIntent is the one ActivityRouter builds.
 */
public interface IIntent {
}
