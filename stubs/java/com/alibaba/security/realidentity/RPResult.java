/*
 * Stand-in for the identity service's RPResult, the outcome of a verification. The numbers are this
 * project's: each code equals the ordinal, and 0 is "not verified", the value the app reports when
 * no verification could start.
 */
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_NOT(0, "not verified"),
    AUDIT_PASS(1, "verified"),
    AUDIT_FAIL(2, "verification failed");

    public final int code;
    public final String message;

    RPResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
