package org.velreren.android.corejar.strategy;

/** Which of the maker's client apps hosts the player; each reports under its own ad client id. */
public enum IQIYIClientType {
    CLIENT_QIYI, CLIENT_PPS, CLIENT_TOUTIAO, CLIENT_DONGHUAWU, CLIENT_A71_TVGUO, ANIME, PAOPAO, MOVIE_TICKET_APP,
    CLIENT_QYKNOWLEDGE, CLIENT_GPLAY
}
