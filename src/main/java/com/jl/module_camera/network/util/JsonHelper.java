/*
 * Static wrappers over org.json. A null object or missing key gives the caller's fallback, or null
 * when an object is asked for.
 */
package com.jl.module_camera.network.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads JSON values, with a default for anything absent or unreadable. */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static JSONObject getJsonObject(String text, String key) {
        try {
            return getJsonObject(new JSONObject(text), key);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static int getInt(JSONObject json, String key, int fallback) {
        return json == null ? fallback : json.optInt(key, fallback);
    }

    public static String getString(JSONObject json, String key, String fallback) {
        return json == null ? fallback : json.optString(key, fallback);
    }
}
