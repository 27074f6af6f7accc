/*
 * Robolectric tests of two service parts. BiometricsParamsHelper turns a caller's Bundle into
 * ALBiometricsParams, and ListenerOperator hands messages to the listener held by
 * ALBiometricsService. The parameter tests show defaults that depend on actionCount, and a JSON
 * biometricsConfig string that wins over the Bundle's own keys. The event test sends from a second
 * thread and checks that delivery waits for the main looper.
 */
package com.alibaba.security.biometrics.service.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The biometrics service's parameters from a caller's Bundle, and its events to the caller's
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricsServiceTest {

    @Test
    public void defaultsFollowTheActionCount() {
        Bundle oneAction = new Bundle();
        oneAction.putInt("actionCount", 1);
        ALBiometricsParams params = new BiometricsParamsHelper(oneAction).getParams();
        // With one action, stepAdjust is off, while the face image check and recognition retry are
        // on.
        assertFalse(params.stepAdjust);
        assertTrue(params.faceImgCheckEnable);
        assertTrue(params.faceRecognizeRetry);

        Bundle noAction = new Bundle();
        noAction.putInt("actionCount", 0);
        noAction.putBoolean("stepAdjust", false);
        noAction.putBoolean("faceRecognizeRetry", true);
        // With no action, stepAdjust comes out true even though the Bundle says false, and the
        // face image check is off. The explicit retry flag still holds.
        params = new BiometricsParamsHelper(noAction).getParams();
        assertTrue(params.stepAdjust);
        assertFalse(params.faceImgCheckEnable);
        assertTrue(params.faceRecognizeRetry);
    }

    @Test
    public void configOverridesTheCallersValues() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 3);
        bundle.putBoolean("stepAdjust", true);
        // Config keys take over from the Bundle. adjustStep 0 turns stepAdjust off, actionCount 2
        // replaces 3, and "1|3" splits into {1, 3}. The hex "0aff" decodes to the bytes 0x0a and
        // 0xff, and "1|x", which has a part that is not a number, yields null.
        bundle.putString("biometricsConfig", "{\"adjustStep\":0,\"actionCount\":2,\"actions\":\"1|3\","
                + "\"recapThreshold\":0.5,\"licenseData\":\"0aff\",\"strategyWhileCheckFail\":\"1|x\"}");
        ALBiometricsParams params = new BiometricsParamsHelper(bundle).getParams();
        assertFalse(params.stepAdjust);
        assertEquals(2, params.actionCount);
        assertArrayEquals(new int[] {1, 3}, params.strategy);
        assertEquals(0.5f, params.recapThreshold, 0f);
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, params.licenseData);
        assertNull(params.strategyWhileCheckFail);
        // The image check stays on with two actions, as it did with one.
        assertTrue(params.faceImgCheckEnable);
    }

    @Test
    public void eventsReachTheirListenersOnTheMainThread() throws Exception {
        final List<String> events = new ArrayList<String>();
        class Listener implements ALBiometricsEvents.OnActionStartListener, ALBiometricsEvents.OnFinishListener {
            @Override
            public void onActionStart(int count, int index, int value) {
                // Count, index and value are joined with no separator, so 3, 1 and 2 read as
                // "312". The last word records whether the call ran on the main looper.
                events.add("action " + count + index + value + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFinish(int code, Bundle data) {
                events.add("finish " + code + data.getString("reason"));
            }
        }
        final ListenerOperator operator = new ListenerOperator(new ALBiometricsService(new Listener()));
        final ActionData action = new ActionData();
        action.count = 3;
        action.index = 1;
        action.value = 2;
        final MessagePayload finish = new MessagePayload();
        finish.code = 7;
        finish.data = new Bundle();
        finish.data.putString("reason", "timeout");
        Thread detector = new Thread(new Runnable() {
            @Override
            public void run() {
                operator.sendMessage(operator.obtainMessage(5, action));
                // A message with what 99 reaches no listener, since the expected list holds only
                // the action start (5) and the finish (13).
                operator.sendMessage(operator.obtainMessage(99));
                operator.sendMessage(operator.obtainMessage(13, finish));
            }
        });
        detector.start();
        detector.join();
        // The detector thread has finished sending, yet nothing has arrived, because delivery is
        // queued on the main looper and Robolectric runs it only when the test says so.
        assertTrue(events.isEmpty());
        // Running the main looper's queue delivers both events in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("action 312 true", "finish 7timeout"), events);
    }
}
