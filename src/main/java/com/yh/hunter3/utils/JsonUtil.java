/*
 * Thin wrappers around org.json's JSONObject that catch exceptions and return defaults: null for
 * strings, 0 for numbers, and the same object from put so calls can be chained.
 */
package com.yh.hunter3.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * A missing key gives null. A non-string value such as a number comes back as text.
     */
    public static String getString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A missing or non-numeric value gives 0, so it cannot be told apart from a stored 0.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getInt(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public static long getLong(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getLong(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * A null key is skipped, and the object is returned either way.
     */
    public static JSONObject put(JSONObject jsonObject, String key, Object val) {
        if (key != null) {
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
