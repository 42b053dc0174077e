package com.iqiyi.push.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drops a message that already arrived (the same message may come over several channels): the
 * last 100 message ids are kept.
 */
public class MessageFilter {

    private static final int MAX_IDS = 100;
    private static final MessageFilter INSTANCE = new MessageFilter();

    public static MessageFilter getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the id was seen before; an empty id is never filtered
     */
    public synchronized boolean shouldFilter(Context context, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("push_message_filter", Context.MODE_PRIVATE);
        String stored = prefs.getString("ids", "");
        List<String> ids = new ArrayList<>(stored.isEmpty() ? new ArrayList<String>() : Arrays.asList(stored.split(",")));
        if (ids.contains(messageId)) {
            return true;
        }
        ids.add(messageId);
        while (ids.size() > MAX_IDS) {
            ids.remove(0);
        }
        prefs.edit().putString("ids", TextUtils.join(",", ids)).apply();
        return false;
    }
}
