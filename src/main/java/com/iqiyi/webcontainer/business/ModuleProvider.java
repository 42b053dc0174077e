/*
 * Fetches the search and share modules from ModuleManager by their registered names, typed to
 * their API interfaces. Each call asks the manager again; nothing is cached here.
 */
package com.iqiyi.webcontainer.business;

import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Dynamic modules provider.
 */
public final class ModuleProvider {
    public static IQYSearchApi getSearchApi() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    public static IShareApi getShareApi() {
        return ModuleManager.getModule("share", IShareApi.class);
    }

}
