package com.alibaba.security.biometrics.service.build;

import android.os.Message;

/**
 * Sends the biometrics events, as messages whose codes ListenerOperator lists.
 */
public interface MessageSender {
    Message obtainMessage(int msgId);

    /**
     * obj carries the event's payload, such as an ActionData or a MessagePayload.
     */
    Message obtainMessage(int msgId, Object obj);

    void sendMessage(Message msg);
}
