/*
 * Singleton enum that forwards channel start, stop and message parsing to a PushTypeImplement kept
 * in a volatile field. Until setPtImplement is called, start and stop do nothing and parseMessage
 * falls back to a default PushChannelHandler. Every parsed PushMessage is stamped with its
 * PushType and message type before it is returned.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.push.entity.PushEntity;
import com.iqiyi.push.handler.PushChannelHandler;
import com.iqiyi.push.model.PushMessage;

import java.util.HashMap;
import java.util.List;

/**
 * Starts, stops and parses the push channels through the implementation the push manager sets.
 */
public enum PushTypeUtils {
    INSTANCE;

    public interface PushTypeImplement {
        void startWork(Context context, PushType type);

        void stopWork(Context context);

        boolean isSupportedPushType(PushType type);

        HashMap<Integer, PushEntity> getSupportEntities();
    }

    /**
     * Volatile, so an implementation set on one thread is seen by callers on other threads; null
     * means none has been set.
     */
    private volatile PushTypeImplement implement;

    public void setPtImplement(PushTypeImplement implement) {
        this.implement = implement;
    }

    /**
     * Starts only the channels the implementation reports as supported, in list order. types must
     * be non-null once an implementation and a context are present.
     */
    public void startPushService(Context context, List<PushType> types) {
        if (implement == null || context == null) {
            return;
        }
        for (PushType type : types) {
            if (implement.isSupportedPushType(type)) {
                implement.startWork(context, type);
            }
        }
    }

    public void stopPushService(Context context) {
        if (implement != null && context != null) {
            implement.stopWork(context);
        }
    }

    /**
     * Parses a message of the channel with that channel's parser (plain JSON when none is set).
     */
    public PushMessage parseMessage(String content, PushType type, int messageType) {
        // getSupportEntities is keyed by PushType.value(), e.g. 4 for MI_PUSH. A missing key
        // yields null, which selects the default handler on the next line.
        PushEntity entity = implement == null ? null : implement.getSupportEntities().get(type.value());
        PushChannelHandler parser = entity == null ? new PushChannelHandler() : entity.getParser();
        PushMessage message = parser.parseContent(content);
        message.setPushType(type);
        message.setMessageType(messageType);
        return message;
    }
}
