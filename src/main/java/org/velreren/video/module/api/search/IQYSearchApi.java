package org.velreren.video.module.api.search;

/**
 * API of the "search" module (ModuleManager.getModule("search", IQYSearchApi.class)).
 */
public interface IQYSearchApi {
}
