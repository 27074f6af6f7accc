/*
 * Requests the Android camera permission for the biometrics activity and records what the user
 * answered. requestCameraPermission checks the permission and, when it is missing, asks once
 * through handlePermissionRequest; if a request was already made, another call instead reports the
 * denial and finishes the activity. The system's answer comes back through
 * onRequestPermissionsResult, which stores it in permissionResult. The flag permissionRequested is
 * shared by these methods. It marks that a request was issued or that the permission was already
 * held, and onPermissionRefused reports a refusal only while it is still false.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

/**
 * 相机权限申请组件
 */
@Priority(priority = 9)
public class CameraPermissionComponent extends BaseComponent {
    public static final int  CAMERA_PERMISSION_REQUEST = 1;
    /**
     * Holds 404 from the moment a request is launched until the answer arrives. After that it
     * holds the first grant result: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED
     * (-1). It is also -1 when the result arrays come back empty.
     */
    public              int  permissionResult;                       // 用于记录权限申请请求的结果
    /**
     * Set to true when the request dialog is launched or when the permission is found already
     * granted, and never reset in this class.
     */
    public              boolean permissionRequested;

    @Override
    public boolean onDestroy(BaseAlBioActivity activity) {
        return false;
    }

    @Override
    public boolean onPermissionRefused(BaseAlBioActivity activity) {
        // Once a request was made, or the permission was held, this does nothing. Only the case
        // where no request ever happened reaches the controller, with result -1.
        if (!permissionRequested) {
            PermissionController.handleResult(activity, -1, true);
        }
        return false;
    }

    /**
     * 权限申请结果的回调，结果数组为空时记为-1并上报错误
     * 
     * @param requestCode 请求码，在这里是CAMERA_PERMISSION_REQUEST
     * @param permissions 权限名数组
     * @param grantResults 允许结果，这里为0是允许，-1是拒绝
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            return;
        }

        // Android delivers empty arrays when the permission interaction is interrupted, so that
        // case is treated as a refusal and reported as an error.
        if (grantResults.length > 0) {
            permissionResult = grantResults[0];
        } else {
            permissionResult = -1;
            ServiceLocator.get(ErrorTracker.class).onError(-10103,
                    "CameraPermissionComponent ERROR_DEVICE_CAMERA_NO_PERMISSION");
        }
    }

    /**
     * 提供给请求权限的方法，发起了请求时返回true
     */
    @Override
    public boolean requestCameraPermission(BaseAlBioActivity activity) {
        // Returns true only when the permission was missing and handlePermissionRequest ran,
        // whether it launched the dialog or took the denial path. When the permission is already
        // granted it returns false and sets the flag, so a later onPermissionRefused call stays
        // silent.
        boolean requested = false;
        // 判断是否需要请求权限
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            handlePermissionRequest(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            requested = true;
        } else {
            permissionRequested = true;
        }
        return requested;
    }

    /**
     * 提供给检测是否有权限的方法
     */
    public boolean hasCameraPermission(Activity activity) {
        boolean hasPermission = true;
        // 判断权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * 处理权限申请的方法
     * 如果权限申请过了，则退出Activity，没有申请则执行申请
     * 
     * @param activity 提供Activity给方法使用
     * @param permissions 被申请的权限集合
     * @param requestCode 请求码（未使用）
     */
    private void handlePermissionRequest(@NonNull Activity activity, @NonNull String[] permissions,
                                         @IntRange(from = 0) int requestCode) {
        // The first call launches the system dialog and resets permissionResult so a stale value
        // is not read as the new answer. Any later call means the user was already asked, so the
        // denial is handled and the activity is closed.
        if (!permissionRequested) {
            permissionResult = 404; // set to default
            permissionRequested = true;
            // Always requests CAMERA with CAMERA_PERMISSION_REQUEST, whatever is passed in
            // permissions and requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
        } else {
            ActivityUtils.handlePermissionDenied(activity);
            activity.finish();
        }
    }

    @Override
    public boolean bindListener(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
            ALBiometricsEventListener listener) {
        // Keeps the listener in the eventListener field inherited from BaseComponent; params and
        // config are not used here.
        this.eventListener = listener;
        return false;
    }
}
