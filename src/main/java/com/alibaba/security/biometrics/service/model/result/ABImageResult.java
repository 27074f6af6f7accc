package com.alibaba.security.biometrics.service.model.result;

/**
 * An image taken while the face check goes on.
 */
public class ABImageResult {
}
