package com.alibaba.security.biometrics.service.model.detector;

/**
 * A camera frame in which a face was detected.
 */
public class ABFaceFrame {
}
