/*
 * Delivers biometrics events to the service's event listener on the Android main thread. A caller
 * gets a Message from obtainMessage with an event code and an optional payload, then passes it to
 * sendMessage, which queues it on ListenerHandler. handleMessage switches on the code and calls a
 * static bridge that forwards to the matching private handler. Each handler looks up the listener
 * from the service when the message is delivered, uses it as the needed event interface and skips
 * the call if it is null. Payload type depends on the code: ABImageResult for 2, ActionData for 5
 * and 6, ABFaceFrame for 11, MessagePayload for 12 and 13, and Bundle for 14.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.listener.OnLogTrackListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;

/**
 * 监听相关各个活体事件操作类
 */
public class ListenerOperator implements MessageSender {
    public static final String TAG = "ABListenerOperator";

    /**
     * The listener is taken from this service on every delivery, so a listener set or cleared
     * later still affects messages already queued.
     */
    public ALBiometricsService service;
    /**
     * Created once in the constructor; every message from obtainMessage targets it.
     */
    public ListenerHandler     handler;

    /**
     * 主线程上的消息处理handler，按消息码分发到对应的事件监听
     */
    public static class ListenerHandler extends Handler {
        public final ListenerOperator operator;

        public ListenerHandler(ListenerOperator operator) {
            // Bound to the main Looper, so listener callbacks run on the UI thread whichever
            // thread sent the message.
            super(Looper.getMainLooper());
            this.operator = operator;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 1/2 are detect start and continue, 3/4 adjust start and end, 5/6 action start
            // and end, 7/8 recognize start and end, 9/10 reflect start and end, 11 frame detected,
            // 12 message, 13 finish and 14 old log. Any other code goes to the default Handler
            // method.
            switch (msg.what) {
                case 1: {
                    ListenerOperator.handleDetectStart(operator, msg);
                    break;
                }
                case 2: {
                    ListenerOperator.handleDetectContinue(operator, msg);
                    break;
                }
                case 3: {
                    ListenerOperator.handleAdjustStart(operator, msg);
                    break;
                }
                case 4: {
                    ListenerOperator.handleAdjustEnd(operator, msg);
                    break;
                }
                case 11: {
                    ListenerOperator.handleFrameDetected(operator, msg);
                    break;
                }
                case 14: {
                    ListenerOperator.handleOldLog(operator, msg);
                    break;
                }
                case 7: {
                    ListenerOperator.handleRecognizeStart(operator, msg);
                    break;
                }
                case 8: {
                    ListenerOperator.handleRecognizeEnd(operator, msg);
                    break;
                }
                case 9: {
                    ListenerOperator.handleReflectStart(operator, msg);
                    break;
                }
                case 10: {
                    ListenerOperator.handleReflectEnd(operator, msg);
                    break;
                }
                case 5: {
                    ListenerOperator.handleActionStart(operator, msg);
                    break;
                }
                case 6: {
                    ListenerOperator.handleActionEnd(operator, msg);
                    break;
                }
                case 12: {
                    ListenerOperator.handleMessageEvent(operator, msg);
                    break;
                }
                case 13: {
                    ListenerOperator.handleFinish(operator, msg);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

    public ListenerOperator(ALBiometricsService service) {
        this.service = service;
        handler = new ListenerHandler(this);
    }

    /**
     * 获取指定消息码的消息
     *
     * @param msgId 消息码
     */
    public Message obtainMessage(int msgId) {
        // Message.obtain takes a message from the shared pool and sets this handler as its target.
        // After it is sent, the caller must not reuse it.
        return Message.obtain(handler, msgId);
    }

    /**
     * 获取指定消息码并携带数据的消息
     *
     * @param msgId 消息码
     * @param obj 消息数据
     */
    public Message obtainMessage(int msgId, Object obj) {
        return Message.obtain(handler, msgId, obj);
    }

    /**
     * 执行发送消息过程
     *
     * @param msg 消息内容
     */
    public void sendMessage(Message msg) {
        // A null message is dropped silently.
        if (msg != null) {
            handler.sendMessage(msg);
        }
    }

    ///////////////////////////////////////// 分发事件操作起点 /////////////////////////////////////////

    /**
     * 执行开始检测的调用过程，通用调用在外部
     */
    private void handleDetectStart(Message msg) {
        ALBiometricsEvents.OnDetectStartListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onDetectStart();
        }
    }

    public static void handleDetectStart(ListenerOperator operator, Message msg) {
        // Static bridge used by ListenerHandler; it forwards straight to the private instance
        // handler.
        operator.handleDetectStart(msg);
    }

    /**
     * 执行检测过程中的帧图像数据
     */
    private void handleDetectContinue(Message msg) {
        ALBiometricsEvents.OnDetectContinueListener listener = service.getABEventListener();
        if (listener != null) {
            // msg.obj is cast to ABImageResult, so a code 2 message must carry that type or null.
            listener.onDetectContinue((ABImageResult) msg.obj);
        }
    }

    public static void handleDetectContinue(ListenerOperator operator, Message msg) {
        operator.handleDetectContinue(msg);
    }

    /**
     * 执行开始调节过程的调用过程，通用调用在外部
     */
    private void handleAdjustStart(Message msg) {
        ALBiometricsEvents.OnAdjustStartListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onAdjustStart();
        }
    }

    public static void handleAdjustStart(ListenerOperator operator, Message msg) {
        operator.handleAdjustStart(msg);
    }

    /**
     * 执行结束调节过程的调用过程，通用调用在外部
     */
    private void handleAdjustEnd(Message msg) {
        ALBiometricsEvents.OnAdjustEndListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onAdjustEnd();
        }
    }

    public static void handleAdjustEnd(ListenerOperator operator, Message msg) {
        operator.handleAdjustEnd(msg);
    }

    /**
     * 执行开始图像动作过程的调用过程，通用调用在外部
     */
    private void handleActionStart(Message msg) {
        ALBiometricsEvents.OnActionStartListener listener = service.getABEventListener();
        if (listener != null) {
            // The payload is cast only when a listener exists, so a wrong payload type goes
            // unnoticed while no listener is set.
            ActionData actionData = (ActionData) msg.obj;
            // The three ActionData fields are passed through unchanged, in the order count, index,
            // value.
            listener.onActionStart(actionData.count, actionData.index, actionData.value);
        }
    }

    public static void handleActionStart(ListenerOperator operator, Message msg) {
        operator.handleActionStart(msg);
    }

    /**
     * 执行结束图像动作过程的调用过程，通用调用在外部
     */
    private void handleActionEnd(Message msg) {
        ALBiometricsEvents.OnActionEndListener listener = service.getABEventListener();
        if (listener != null) {
            ActionData actionData = (ActionData) msg.obj;
            listener.onActionEnd(actionData.count, actionData.index, actionData.value);
        }
    }

    public static void handleActionEnd(ListenerOperator operator, Message msg) {
        operator.handleActionEnd(msg);
    }

    /**
     * 执行开始人脸识别过程的调用过程
     */
    private void handleRecognizeStart(Message msg) {
        ALBiometricsEvents.OnRecognizeStartListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onRecognizeStart();
        }
    }

    public static void handleRecognizeStart(ListenerOperator operator, Message msg) {
        operator.handleRecognizeStart(msg);
    }

    /**
     * 执行结束人脸识别过程的调用过程
     */
    private void handleRecognizeEnd(Message msg) {
        ALBiometricsEvents.OnRecognizeEndListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onRecognizeEnd();
        }
    }

    public static void handleRecognizeEnd(ListenerOperator operator, Message msg) {
        operator.handleRecognizeEnd(msg);
    }

    /**
     * 执行开启抗反射过程的调用过程
     */
    private void handleReflectStart(Message msg) {
        ALBiometricsEvents.OnReflectStartListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onReflectStart();
        }
    }

    public static void handleReflectStart(ListenerOperator operator, Message msg) {
        operator.handleReflectStart(msg);
    }

    /**
     * 执行闭抗反射过程的调用过程
     */
    private void handleReflectEnd(Message msg) {
        ALBiometricsEvents.OnReflectEndListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onReflectEnd();
        }
    }

    public static void handleReflectEnd(ListenerOperator operator, Message msg) {
        operator.handleReflectEnd(msg);
    }

    /**
     * 执行帧检测通过的调用过程，通用调用在外部
     */
    private void handleFrameDetected(Message msg) {
        ALBiometricsEvents.OnFrameDetectedListener listener = service.getABEventListener();
        if (listener != null) {
            // Code 11 must carry an ABFaceFrame in msg.obj.
            listener.onFrameDetected((ABFaceFrame) msg.obj);
        }
    }

    public static void handleFrameDetected(ListenerOperator operator, Message msg) {
        operator.handleFrameDetected(msg);
    }

    /**
     * 执行过程消息结果的调用过程
     */
    private void handleMessageEvent(Message msg) {
        ALBiometricsEvents.OnMessageListener listener = service.getABEventListener();
        if (listener != null) {
            // The code and data from MessagePayload are passed to onMessage unchanged; the finish
            // handler below uses the same payload shape.
            MessagePayload messagePayload = (MessagePayload) msg.obj;
            listener.onMessage(messagePayload.code, messagePayload.data);
        }
    }

    public static void handleMessageEvent(ListenerOperator operator, Message msg) {
        operator.handleMessageEvent(msg);
    }

    /**
     * 执行过程结束结果的调用过程
     */
    private void handleFinish(Message msg) {
        ALBiometricsEvents.OnFinishListener listener = service.getABEventListener();
        if (listener != null) {
            MessagePayload messagePayload = (MessagePayload) msg.obj;
            // onFinish receives the same code and data fields that onMessage gets for code 12.
            listener.onFinish(messagePayload.code, messagePayload.data);
        }
    }

    public static void handleFinish(ListenerOperator operator, Message msg) {
        operator.handleFinish(msg);
    }

    ///////////////////////////////////////// 分发事件操作终点 /////////////////////////////////////////

    ///////////////////////////////////////// 旧版本参数配合部分 /////////////////////////////////////////
    /**
     * 记录旧版本日志的调用过程
     */
    private void handleOldLog(Message msg) {
        // For code 14 the listener is used as an OnLogTrackListener and the payload must be a
        // Bundle.
        OnLogTrackListener listener = service.getABEventListener();
        if (listener != null) {
            listener.onOldLogRecord((Bundle) msg.obj);
        }
    }

    public static void handleOldLog(ListenerOperator operator, Message msg) {
        operator.handleOldLog(msg);
    }
    ///////////////////////////////////////// 旧版本参数配合部分 /////////////////////////////////////////
}
