/*
 * Empty screen activity that SplashActivity.openMain starts, finishing the caller.
 */
package com.veltaren.android;

import android.app.Activity;

public class MainActivity extends Activity {
}
