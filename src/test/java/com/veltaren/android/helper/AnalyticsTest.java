/*
 * Checks AnalyticsHelper and DeviceTokenRunnable through what they leave behind: the device
 * parameters JSONObject, stored preferences, and events. Apsalar.event writes each event to the
 * Android log under the tag Apsalar, and ShadowLog collects it there, so sentEvents lists what was
 * sent. Each message is the event name, a space, and the JSON payload.
 */
package com.veltaren.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.AppHost;
import com.veltaren.android.dao.model.User;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.DeviceTokenRunnable;

public class AnalyticsTest extends AppHost {

    private static List<ShadowLog.LogItem> sentEvents() {
        return ShadowLog.getLogsForTag("Apsalar");
    }

    @Test
    public void deviceParametersDescribeTheAppAndAStoredToken() throws JSONException {
        // A null email still gives a user_id key, set to the empty string, rather than leaving the
        // key out.
        JSONObject parameters = AnalyticsHelper.getDeviceParameters(null);
        assertEquals("", parameters.getString("user_id"));
        assertEquals("com.veltaren.android.sa.realWorldGraphicDesi", parameters.getString("appid"));
        assertEquals("1.0", parameters.getString("app_version"));
        assertEquals("Real World Graphic Design", parameters.getString("app_name"));
        assertFalse(parameters.has("deviceToken"));

        // A blank stored token counts as none: a single space leaves deviceToken out, while a real
        // token is copied in.
        prefs().edit().putString(KEY + "device_token", " ").commit();
        assertFalse(AnalyticsHelper.getDeviceParameters("ada@example.com").has("deviceToken"));
        prefs().edit().putString(KEY + "device_token", "push-token").commit();
        assertEquals("push-token", AnalyticsHelper.getDeviceParameters("ada@example.com").getString("deviceToken"));
    }

    @Test
    public void identifyUserSendsTheUserOnlyWhenThereIsOne() {
        // With no user, nothing is logged, even though an email is given.
        AnalyticsHelper.identifyUser("ada@example.com", null);
        assertTrue(sentEvents().isEmpty());
        // Gson reads the unquoted field name leniently, giving a User whose id is 1 and whose
        // other fields keep their defaults.
        AnalyticsHelper.identifyUser("ada@example.com", new Gson().fromJson("{id: 1}", User.class));
        assertEquals(1, sentEvents().size());
        // The exact string also fixes the key order of the payload: email first, then userId.
        assertEquals("user_identify {\"email\":\"ada@example.com\",\"userId\":1}", sentEvents().get(0).msg);
    }

    @Test
    public void deviceTokenRunnableStoresTheTokenAndSendsIt() {
        // run is called directly, so it runs on the test thread and its results can be checked at
        // once.
        new DeviceTokenRunnable(app, "push-token", "device_registered").run();
        assertEquals("push-token", prefs().getString(KEY + "device_token", null));
        assertEquals(1, sentEvents().size());
        // A regex instead of an exact match, because the payload also carries the other device
        // parameters around deviceToken.
        assertTrue(sentEvents().get(0).msg.matches("device_registered \\{.*\"deviceToken\":\"push-token\".*"));
    }
}
