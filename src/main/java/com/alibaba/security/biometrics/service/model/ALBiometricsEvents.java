/*
 * Groups one single-method listener per event of a biometrics check, so a caller implements only
 * the events it wants. ALBiometricsService hands out its one stored listener cast to whichever of
 * these types the caller assigns, so that object must implement each type it is used as.
 */
package com.alibaba.security.biometrics.service.model;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;

/**
 * The listeners of a biometrics check's events, one each, called on the main thread.
 */
public final class ALBiometricsEvents {

    /**
     * The constructor is private because the class only groups the interfaces and is never
     * instantiated.
     */
    private ALBiometricsEvents() {
    }

    public interface OnDetectStartListener {
        void onDetectStart();
    }

    public interface OnDetectContinueListener {
        void onDetectContinue(ABImageResult result);
    }

    public interface OnAdjustStartListener {
        void onAdjustStart();
    }

    public interface OnAdjustEndListener {
        void onAdjustEnd();
    }

    public interface OnActionStartListener {
        /**
         * count, index and value match the fields of ActionData, the payload of an action start or
         * end.
         */
        void onActionStart(int count, int index, int value);
    }

    public interface OnActionEndListener {
        void onActionEnd(int count, int index, int value);
    }

    public interface OnRecognizeStartListener {
        void onRecognizeStart();
    }

    public interface OnRecognizeEndListener {
        void onRecognizeEnd();
    }

    public interface OnReflectStartListener {
        void onReflectStart();
    }

    public interface OnReflectEndListener {
        void onReflectEnd();
    }

    public interface OnFrameDetectedListener {
        void onFrameDetected(ABFaceFrame frame);
    }

    public interface OnMessageListener {
        void onMessage(int code, Bundle data);
    }

    public interface OnFinishListener {
        void onFinish(int code, Bundle data);
    }
}
