/*
 * Invisible screen that asks for the camera permission as soon as it is created. When the user
 * answers, it reports through the caller's ResultReceiver and closes.
 */
package com.bailongma.account.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the camera before identity verification or face liveness, tells the caller's
 * "result_receiver" the answer (0 granted, 1 refused) and closes.
 */
public class RpsdkPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // refused, so the caller gets 1.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        // The starting intent must carry a ResultReceiver under "result_receiver". Only the result
        // code is sent, with no data bundle.
        receiver.send(granted ? 0 : 1, null);
        finish();
    }
}
