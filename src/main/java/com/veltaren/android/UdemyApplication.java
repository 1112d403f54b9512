/*
 * Holds the process-wide state: a static instance, a Dagger object graph built in onCreate, the
 * signed-in user fields, and a private "UserInfo" preferences file read and written through string
 * helpers. onCreate builds the graph before anything can inject, then restores the interceptor's
 * visit tokens and refresh time from that file so that requests after a restart carry them. It
 * also reports device events to Apsalar and reads this device's Wi-Fi MAC and IP address.
 */
package com.veltaren.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.SetupVisitJob;

import org.json.JSONObject;

import dagger.ObjectGraph;

public class UdemyApplication extends Application {

    /**
     * Set in onCreate and null before it runs.
     */
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    public User mCurrentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This must come before any inject call, because SplashActivity and every job queued
        // through JobExecuter inject through this graph.
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // The visit tokens and refresh time survive a restart through the preferences.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.realWorldGraphicDesi.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static User getCurrentUser(UdemyApplication application) {
        return application.mCurrentUser;
    }

    public static void sendDeviceEvent(UdemyApplication application, String eventName, JSONObject parameters) {
        Apsalar.event(eventName, parameters);
    }

    public NetworkInfo getNetworkInfo() {
        final WifiInfo wifiInfo = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo();
        // getIpAddress returns the address packed in an int, and Formatter.formatIpAddress turns
        // it into dotted form such as 192.168.0.1.
        return new NetworkInfo(wifiInfo.getMacAddress(), Formatter.formatIpAddress(wifiInfo.getIpAddress()));
    }

    public boolean isUfbApp() {
        // Read from a boolean resource, so the build's resources decide the answer.
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public boolean isMainApp() {
        return !isUfbApp();
    }

    private SharedPreferences getUserInfo() {
        return getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
    }

    public String getStringFromSharedPref(String key) {
        // Returns null for a key that was never stored.
        return getUserInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously and returns only after the file is updated, so a read made
        // right after it sees the new value.
        getUserInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getUserInfo().edit().remove(key).commit();
    }

    /**
     * This device's Wi-Fi addresses.
     */
    public static class NetworkInfo {
        private final String macAddress;
        private final String ipAddress;

        NetworkInfo(String macAddress, String ipAddress) {
            this.macAddress = macAddress;
            this.ipAddress = ipAddress;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
