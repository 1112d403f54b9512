/*
 * Starts whichever activity the manifest declares as the launcher, as a home screen would, then
 * waits for two independent results before printing them: the next screen started and a visit
 * token set on UdemyAPIRequestInterceptor.
 */
package com.veltaren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches the app as the launcher does, against the stub API server, and prints the
 * screen that the splash opens and the visit token that the app stored. Run it with
 * mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppHost {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage gives null when the package declares no launcher activity, and
        // this line then throws.
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // The visit token may arrive before or after the next screen is started, so the wait
        // covers both; printing sooner could show null.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && UdemyAPIRequestInterceptor.visitToken != null);
        System.out.println("Opened: " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        System.out.println("Visit token: " + app.getStringFromSharedPref(KEY + "visit"));
    }
}
