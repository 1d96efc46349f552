package com.galvano.platform.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks over the kinds of values the SDK passes around.
 */
public class ObjectUtils {

    /** True for null, an empty string, collection, map, array or JSON value. */
    public static boolean isEmpty(Object object) {
        if (object == null || object == JSONObject.NULL) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof JSONObject) {
            return ((JSONObject) object).length() == 0;
        }
        if (object instanceof JSONArray) {
            return ((JSONArray) object).length() == 0;
        }
        if (object.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(object) == 0;
        }
        return false;
    }

    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
