/*
 * Empty interface with no members or methods to implement.
 */
package com.velreren.share.config;

public interface ShareMarker {
}
