package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Apsalar analytics SDK, which no registry serves: it logs each event's name and
 * payload instead of sending them.
 */
public class Apsalar {

    public static void event(String name, JSONObject payload) {
        Log.i("Apsalar", name + " " + payload);
    }
}
