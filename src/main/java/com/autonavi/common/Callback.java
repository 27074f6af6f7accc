package com.autonavi.common;

/**
 * A result handed back to whoever asked for it.
 */
public interface Callback<T> {

    /**
     * The interface has a single method, so a lambda can stand for it, as SplashActivity's ready
     * callback does.
     */
    void callback(T result);
}
