/*
 * Registers a device token in three steps: it builds device parameters tied to the current user
 * and adds the token, saves the token to the UserInfo preferences, then sends a device event under
 * the given name. Any failure is logged and skips the steps after it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRunnable implements Runnable {

    final UdemyApplication application;

    final String eventName;

    // The device token to register
    final String token;

    public DeviceTokenRunnable(UdemyApplication application, String token, String eventName){
        this.application = application;
        this.token = token;
        this.eventName = eventName;
    }

    @Override
    public void run() {

        try {
            // The user id is passed as a string, or as null when there is no current user or the
            // user has no id.
            JSONObject parametersDeviceToken = AnalyticsHelper.getDeviceParameters(UdemyApplication.getCurrentUser(application)!=null && UdemyApplication.getCurrentUser(application).getId()!=null ? UdemyApplication.getCurrentUser(application).getId().toString() : null);

            parametersDeviceToken.put("deviceToken", token);

            // Stored in the shared preferences
            SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // commit() writes synchronously. Because the token is saved before sending, it stays
            // stored even if sending fails.
            prefs.edit().putString("com.veltaren.android.sa.realWorldGraphicDesi.device_token", token).commit();

            UdemyApplication.sendDeviceEvent(application,eventName, parametersDeviceToken);
        } catch (Throwable e) {
            L.e(e);
        }
    }

}
