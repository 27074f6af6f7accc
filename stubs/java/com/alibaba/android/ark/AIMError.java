/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): an error that the SDK reports.
 */
package com.alibaba.android.ark;

public final class AIMError {

    public final int code;
    public final String reason;

    public AIMError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "AIMError{code=" + code + ", reason=" + reason + "}";
    }
}
