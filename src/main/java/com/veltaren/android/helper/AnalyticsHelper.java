/*
 * Collects device, app and locale details into a JSONObject for analytics, and sends a
 * "user_identify" event to Apsalar for a signed-in user. getDeviceParameters reads shared state
 * from the UdemyApplication singleton: its package info, its network info for MAC and IP, and the
 * "UserInfo" shared preferences for a stored device token. identifyUser is independent of it and
 * posts only from the main app. Both methods log failures through L.e and never throw to the
 * caller.
 */
package com.veltaren.android.helper;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * The outer catch returns null rather than a partly filled object, so a failure in any step
     * (for example getPackageInfo or a null network info) yields no payload at all; callers must
     * handle null.
     */
    public static JSONObject getDeviceParameters(String email) {
        final JSONObject deviceData = new JSONObject();

        try {
            // A null email is stored as an empty string because JSONObject.put with a null value
            // removes the key instead of storing it, so "user_id" would otherwise be missing.
            if (email == null) {
                deviceData.put("user_id", "");
            } else {
                deviceData.put("user_id", email);
            }
            deviceData.put("udid", Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID));

            //User device token id to tell Apsalar the device ID.
            String deviceToken = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE).getString("com.veltaren.android.sa.realWorldGraphicDesi.device_token", null);

            final PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo ai;
            // This inner catch keeps a failed label lookup from aborting the whole payload; it
            // only turns the app name into "(unknown)".
            try {
                ai = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(),
                        0);
            } catch (final Exception e) {
                ai = null;
            }
            final String applicationLabel = (String) (ai != null ? pm
                    .getApplicationLabel(ai) : "(unknown)");
            deviceData.put("app_name", applicationLabel);
            deviceData.put("appid", UdemyApplication.getInstance().getPackageName());
            final String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            final String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            deviceData.put("mac", macAddress);
            deviceData.put("ip_address", ipAddress);
            deviceData.put("device", Build.MODEL);
            deviceData.put("system_version", Build.VERSION.RELEASE);
            final String versionName = UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName;
            deviceData.put("app_version", versionName);
            deviceData.put("system_name", "Android OS");
            deviceData.put("country", Locale.getDefault().getCountry());
            deviceData.put("lang",
                    Locale.getDefault().getLanguage());

            deviceData.put("timezone", TimeZone.getDefault().getDisplayName());
            // getRawOffset is in milliseconds and ignores daylight saving, e.g. 3600000 for UTC+1
            // even during summer time.
            deviceData.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            deviceData.put("a_id", "");
            deviceData.put("v_id", "");
            deviceData.put("ate", "0");
            // The key is left out entirely when no token was saved or the saved one is empty or
            // whitespace, rather than being sent blank.
            if(StringUtils.isNotBlank(deviceToken)){
                deviceData.put("deviceToken", deviceToken);
            }

        } catch (Throwable e) {
            L.e(e);
            return null;
        }

        return deviceData;
    }

    /**
     * user.getId() is unboxed, so a user with a null id throws; that lands in the catch and is
     * only logged, and no event is sent.
     */
    public static void identifyUser(String email, User user) {
        if (user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                final JSONObject login = new JSONObject();
                login.put("email", email);
                login.put("userId", user.getId().longValue());

                Apsalar.event("user_identify", login);
            }
            catch (Throwable e) {
                L.e(e);
            }
        }
    }
}
