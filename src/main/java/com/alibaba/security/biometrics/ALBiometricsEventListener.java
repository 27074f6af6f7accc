package com.alibaba.security.biometrics;

/**
 * The caller's listener of the biometrics screen, handed to its components.
 */
public interface ALBiometricsEventListener {
}
