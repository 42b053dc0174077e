package org.velreren.video.module.icommunication;

/**
 * A module that other parts of the app reach through {@link ModuleManager}.
 */
public interface ICommunication<T extends ModuleBean> {

    void sendDataToModule(T bean);

    /** Modules that answer override this; others take the message and do not answer. */
    default <V> void sendDataToModule(T bean, Callback<V> callback) {
        sendDataToModule(bean);
    }

    default <V> V getDataFromModule(T bean) {
        return null;
    }

    /** The app runs its modules in one process, so host-process calls go to the module itself. */
    default void sendDataToHostProcessModule(T bean) {
        sendDataToModule(bean);
    }

    default <V> void sendDataToHostProcessModule(T bean, Callback<V> callback) {
        sendDataToModule(bean, callback);
    }

    default <V> V getDataFromHostProcessModule(T bean) {
        return getDataFromModule(bean);
    }
}
