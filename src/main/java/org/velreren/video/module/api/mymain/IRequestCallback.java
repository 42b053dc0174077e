package org.velreren.video.module.api.mymain;

/** Told the result of a request the "mymain" module makes. */
public interface IRequestCallback {
}
