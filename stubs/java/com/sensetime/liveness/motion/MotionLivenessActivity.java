/*
 * Stand-in for the liveness SDK's MotionLivenessActivity, which checks a live face with the camera.
 * The camera is a device and is not rebuilt here: the check takes CHECK_MILLIS, then the activity
 * saves a small JPEG where the app looks for the face image, reports a passed check through
 * STCallbackImpl and closes with RESULT_OK. As the SDK does, it first checks the app key and secret:
 * with either blank it reports STID_E_API_KEY_SECRET_NULL (status 0, no image) and closes. It closes
 * without a report when the app has asked it to finish; back closes it with RESULT_CANCELED.
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.sensetime.liveness.motion.call.STCallbackImpl;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.LivenessVerifier;

public class MotionLivenessActivity extends Activity {

    public static final long CHECK_MILLIS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (STCallbackImpl.getInstance().isShouldFinished()) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("extra_app_key"))
                || TextUtils.isEmpty(getIntent().getStringExtra("extra_app_secret"))) {
            report(0, ResultCode.STID_E_API_KEY_SECRET_NULL);
            finish();
            return;
        }
        new Handler(getMainLooper()).postDelayed(this::capture, CHECK_MILLIS);
    }

    /** The app sends the activity a new intent to close it while it runs. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (STCallbackImpl.getInstance().isShouldFinished()) {
            finish();
        }
    }

    private void capture() {
        if (isFinishing()) {
            return;
        }
        File image = new File(LivenessVerifier.getImagePath());
        image.getParentFile().mkdirs();
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(image)) {
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        report(1, ResultCode.OK);
        setResult(RESULT_OK);
        finish();
    }

    private void report(int status, ResultCode code) {
        Map<String, String> result = new HashMap<>();
        result.put("result_status_code", String.valueOf(status));
        result.put("result_cloud_internal_error", "");
        result.put("result_sdk_error_code", String.valueOf(STResultCode.convertResultCode(code)));
        result.put("result_faceerror", String.valueOf(STResultCode.getFaceError(code)));
        result.put("request_id", UUID.randomUUID().toString());
        STCallbackImpl.getInstance().callback(result);
    }
}
