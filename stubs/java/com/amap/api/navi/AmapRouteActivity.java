/*
 * Stand-in for the navigation SDK's route activity, the screen of its navigation page; the
 * navigation engine is not rebuilt, and the page shows nothing of its own.
 */
package com.amap.api.navi;

import android.app.Activity;

public class AmapRouteActivity extends Activity {
}
