/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): the end of a call to the SDK's
 * conversation service.
 */
package com.alibaba.android.ark;

public abstract class AIMConvServiceCompleteListener {

    public abstract void OnSuccess();

    public abstract void OnFailure(AIMError error);
}
