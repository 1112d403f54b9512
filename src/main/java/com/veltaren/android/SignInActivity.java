/*
 * Empty screen activity that SplashActivity.openSignIn starts, finishing the caller.
 */
package com.veltaren.android;

import android.app.Activity;

public class SignInActivity extends Activity {
}
