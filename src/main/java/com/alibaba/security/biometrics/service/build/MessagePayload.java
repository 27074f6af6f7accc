package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

/**
 * The payload of a message or finish event: its code and data.
 */
public class MessagePayload {
    public int code;
    /**
     * These become the code and data of onMessage or onFinish.
     */
    public Bundle data;
}
