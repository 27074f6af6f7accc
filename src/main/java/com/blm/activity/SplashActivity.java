package com.blm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.autonavi.common.Callback;

import unnamed.SplashAdController;
import unnamed.SplashAdListener;
import unnamed.SplashResourceLoader;

/**
 * The launcher: it shows the cached splash ad, if any, then opens the map page. Meanwhile it asks
 * the backend for the splash config of the next launch.
 */
public class SplashActivity extends Activity implements SplashAdListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Nothing here waits for a type 2 ad to be ready; the controller keeps no fragments.
        Callback<Boolean> readyCallback = ready -> { };
        // showSplash may call onSplashFinished before it returns. The config fetch below can then
        // run after this screen has finished.
        new SplashAdController(this, null, container, this, readyCallback).showSplash();
        SplashResourceLoader.getInstance(this).fetchSplashConfig(false);
    }

    /** Called once by the controller, possibly from inside showSplash(). */
    @Override
    public void onSplashFinished(int result) {
        // The map page opens and the splash finishes, so going back does not return to the splash.
        startActivity(new Intent(this, NewMapActivity.class));
        finish();
    }
}
