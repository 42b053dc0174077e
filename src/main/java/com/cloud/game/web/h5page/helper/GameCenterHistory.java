package com.cloud.game.web.h5page.helper;

import android.webkit.WebHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The URLs a game-centre web page has shown, in order; a reload of the same URL is kept once.
 */
public class GameCenterHistory {
    private final List<String> urls = new ArrayList<>();

    public void addItem(WebHistoryItem item) {
        if (item == null || item.getUrl() == null) {
            return;
        }
        if (urls.isEmpty() || !urls.get(urls.size() - 1).equals(item.getUrl())) {
            urls.add(item.getUrl());
        }
    }
}
