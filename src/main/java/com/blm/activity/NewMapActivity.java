package com.blm.activity;

import android.app.Activity;

/**
 * The map page, reached from the splash.
 */
public class NewMapActivity extends Activity {
}
