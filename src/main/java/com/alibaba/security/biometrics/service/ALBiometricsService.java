package com.alibaba.security.biometrics.service;

/**
 * The biometrics service, as far as its events go: it holds the caller's event listener, which
 * implements the ALBiometricsEvents listener (and OnLogTrackListener) of each event sent to it.
 */
public class ALBiometricsService {

    private final Object eventListener;

    public ALBiometricsService(Object eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The event listener as the listener type that the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T> T getABEventListener() {
        // The cast is unchecked. A listener of the wrong type throws ClassCastException at the
        // caller's assignment, not here.
        return (T) eventListener;
    }
}
