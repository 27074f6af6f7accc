/*
 * Stand-in for the identity service's RPEventListener, told the outcome when a verification ends.
 */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {

    public abstract void onFinish(RPResult result, String code, String message);
}
