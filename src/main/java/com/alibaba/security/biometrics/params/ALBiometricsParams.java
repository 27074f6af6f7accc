package com.alibaba.security.biometrics.params;

/**
 * The parameters of the biometrics screen, handed to its components.
 */
public class ALBiometricsParams {
}
