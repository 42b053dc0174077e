// Stand-in for the cross-process service framework (the maker's own, not served): the app runs in one process here, so a process's service is an instance of its implementation.
package com.iqiyi.cable;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cable {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /**
     * The service of the interface in the named process, made from the implementation class.
     */
    public static Object getService(Class<?> service, Class<?> implementation, String processName) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            try {
                instance = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + implementation.getName(), e);
            }
            SERVICES.put(service, instance);
        }
        return instance;
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
