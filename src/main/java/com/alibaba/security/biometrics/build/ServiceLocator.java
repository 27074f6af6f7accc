package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the SDK's shared helpers by type, each made on first use with its no-argument
 * constructor, so that a component reaches e.g. the ErrorTracker without having it passed in.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    private ServiceLocator() {
    }

    /**
     * Synchronized, so two threads asking at once get one and the same instance. A type whose
     * no-argument constructor is missing or cannot be called throws IllegalStateException.
     */
    public static synchronized <T> T get(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
