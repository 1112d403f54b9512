/*
 * Job that starts a new visit. When added, it records the refresh time both in memory and in
 * preferences, then drops the stored visit and the interceptor's cached visit token. When run, it
 * copies the stored UTM attribution values into fields, deletes them from preferences, and
 * requests a visit hash asynchronously. The response goes to a VisitCallback that is given this
 * job. The static timer helpers share the visit_refresh_timer key in "UserInfo", and other code
 * can use them to read or reset the refresh time.
 */
package com.veltaren.android.job;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject UdemyAPI.UdemyAPIClient apiClient;
    @Inject public UdemyApplication application;

    /**
     * These fields stay null until onRun loads them; any value missing from preferences is passed
     * to the API as whatever getStringFromSharedPref returns for an absent key.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.visit");
        // Clearing the static token as soon as the job is added means requests made before the new
        // visit hash arrives go out without the old token.
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try{
            loadUtmParameters();
            // The values are deleted right after being copied into fields and before the request
            // is made. If the request then fails, they are gone, and since this job is never
            // rerun, the same attribution is not sent twice.
            removeUtmParameters();

            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitCallback(this));

        }catch (Throwable e){
            L.e(e);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false makes any throwable that reaches the job queue end the job with no
        // retry.
        return false;
    }

    /**
     * The in-memory value read by the interceptor and the persisted value are given the same
     * timestamp, so they agree.
     */
    public static void updateVisitRefreshTimer(Context context){
        long nowTime = System.currentTimeMillis();
        // memory cache
        UdemyAPIRequestInterceptor.visitLastRefreshTime = nowTime;

        SharedPreferences sharedPref = context.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("com.veltaren.android.sa.realWorldGraphicDesi.visit_refresh_timer", nowTime);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        // Returns 0 when no refresh has ever been recorded.
        return sharedPref.getLong("com.veltaren.android.sa.realWorldGraphicDesi.visit_refresh_timer", 0);
    }

    /**
     * Load utm parameters from shared pref to pass to the API.
     */
    private void loadUtmParameters() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    /**
     * Remove utm parameters from shared pref so they will not be passed in again.
     */
    private void removeUtmParameters() {
        // Deletes each key listed in UTM_CONSTANTS_ARRAY. loadUtmParameters reads literal key
        // strings, so the loaded values are cleared only if this array holds those same keys.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }

}
