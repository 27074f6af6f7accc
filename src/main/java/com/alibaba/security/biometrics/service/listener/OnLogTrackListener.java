package com.alibaba.security.biometrics.service.listener;

import android.os.Bundle;

/**
 * Receives the log records of the old log format.
 */
public interface OnLogTrackListener {
    /**
     * ALBiometricsService's listener implements this alongside the event listeners.
     */
    void onOldLogRecord(Bundle record);
}
