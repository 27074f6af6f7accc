package com.alibaba.security.biometrics.activity;

import android.app.Activity;

/**
 * The biometrics screen that its components work on.
 */
public class BaseAlBioActivity extends Activity {
}
