/*
 * Runs at launch. It injects itself, copies any deep-link utm parameters into the shared
 * preferences, queues a SetupVisitJob, and on each resume posts a SplashSessionRunnable to the
 * main thread one second later. The static open helpers start the next screen and finish the
 * calling activity, so the splash does not stay on the back stack.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;

import unnamed.SplashSessionRunnable;

/**
 * The launcher: starts a visit with the deep link's utm parameters, then opens the next screen.
 */
public class SplashActivity extends Activity {

    /**
     * Filled by the object graph's inject call in onCreate and null before it.
     */
    @Inject JobExecuter jobExecuter;

    public UdemyApplication application;
    public boolean hasDeepLink;
    private boolean visible;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        UdemyApplication.getObjectGraph().inject(this);
        final Uri deepLink = getIntent().getData();
        // Only keys present in the link's query are stored. A link carrying only utm_source leaves
        // the other stored utm keys untouched.
        hasDeepLink = deepLink != null;
        if (hasDeepLink) {
            for (String key : Constants.UTM_CONSTANTS_ARRAY) {
                final String value = deepLink.getQueryParameter(key);
                if (value != null) {
                    application.addToSharedPref(key, value);
                }
            }
        }
        // addToSharedPref commits synchronously, so the utm values are already stored when this
        // job is queued.
        jobExecuter.addJob(new SetupVisitJob());
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Each resume posts a new runnable that runs on the main thread 1000 ms later. isVisible
        // reports whether onPause has run since the last resume.
        handler.postDelayed(new SplashSessionRunnable(this), 1000);
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void openMain(Activity activity) {
        open(activity, MainActivity.class);
    }

    public static void openSignIn(Activity activity) {
        open(activity, SignInActivity.class);
    }

    /**
     * Finishing right after starting the new screen removes the calling activity from the back
     * stack, so Back from the new screen does not return to it.
     */
    private static void open(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }
}
