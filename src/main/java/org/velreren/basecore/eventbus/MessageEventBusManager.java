package org.velreren.basecore.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * App-wide message bus (EventBus): subscribers register with @Subscribe methods, events are posted
 * to every subscriber of their type.
 */
public class MessageEventBusManager {
    private static final MessageEventBusManager INSTANCE = new MessageEventBusManager();

    private final EventBus mEventBus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).build();

    public static MessageEventBusManager getInstance() {
        return INSTANCE;
    }

    /**
     * A subscriber without @Subscribe methods is left unregistered (it has nothing to receive).
     */
    public void register(Object subscriber) {
        if (!mEventBus.isRegistered(subscriber)) {
            try {
                mEventBus.register(subscriber);
            } catch (EventBusException e) {
                // no @Subscribe method
            }
        }
    }

    public void unregister(Object subscriber) {
        if (mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        mEventBus.post(event);
    }
}
