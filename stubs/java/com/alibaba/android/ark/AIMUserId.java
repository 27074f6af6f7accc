/*
 * Stand-in for the IM SDK (an outside IM service, not rebuilt): the id of an IM user.
 */
package com.alibaba.android.ark;

public final class AIMUserId {

    public String uid;

    public AIMUserId(String uid) {
        this.uid = uid;
    }
}
