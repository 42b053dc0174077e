/*
 * Keeps the search history as one preference string, keywords joined by line breaks, newest first,
 * at most ten. Each call reads the whole string back and addHistory writes it back; all three
 * methods are synchronized on the single instance so one read-modify-write is not interleaved with
 * another.
 */
package com.cloud.game.cloudgame.manager;

import android.text.TextUtils;

import com.cloud.game.cloudgame.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search history: the last ten keywords, newest first, kept in the game centre's preferences.
 */
public class HistoryManager {
    private static final String KEY = "search_history";
    private static final String SEPARATOR = "\n";
    private static final int MAX = 10;
    private static final HistoryManager instance = new HistoryManager();

    public static HistoryManager getInstance() {
        return instance;
    }

    public synchronized List<String> getHistory() {
        String saved = SpUtils.getInstance().getString(KEY);
        // Null or empty gives an empty list; the result is a fresh ArrayList, so callers can edit
        // it without touching storage.
        return TextUtils.isEmpty(saved) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(SEPARATOR)));
    }

    public synchronized void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> history = getHistory();
        // Removing an equal keyword first moves it to the front instead of listing it twice: [a,
        // b, c] plus b gives [b, a, c].
        history.remove(keyword);
        history.add(0, keyword);
        // With eleven entries, the last and oldest one is dropped.
        while (history.size() > MAX) {
            history.remove(history.size() - 1);
        }
        SpUtils.getInstance().putString(KEY, TextUtils.join(SEPARATOR, history));
    }

    public synchronized void clearHistory() {
        SpUtils.getInstance().putString(KEY, "");
    }
}
