package com.alibaba.security.biometrics.service.model.params;

/**
 * The names of the biometrics parameters; each is a field of ALBiometricsParams.
 */
public interface ALBiometricsKeys {
}
