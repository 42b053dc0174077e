package com.cloud.game.cloudgame.config;

/**
 * Where the game-centre server is. The base URL is a setting: the system property
 * "cloudgame.api.base" points it elsewhere (for example at a server on this machine).
 */
public class ApiConfig {
    public static final String BASE_URL_PROPERTY = "cloudgame.api.base";
    private static final String DEFAULT_BASE_URL = "https://game-center.api.example/";

    public static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
