/*
 * Copies an org.json object into plain Java collections. toMap walks the keys into a LinkedHashMap
 * in the order the object yields them. toValue converts each value, recursing through toMap for
 * nested objects and building an ArrayList for arrays, so the result holds no JSON types.
 */
package com.galvano.platform.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON into plain maps and lists (request parameters).
 */
public class JsonUtil {

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through unchanged; only the NULL sentinel is
        // replaced, so {"a":null} keeps key "a" mapped to null rather than dropping it.
        return value == JSONObject.NULL ? null : value;
    }
}
