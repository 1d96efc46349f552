/*
 * Model interfaces are backed by a java.lang.reflect.Proxy whose Handler answers every call from
 * one JSONObject. equals, hashCode and toString work on the JSON text; getInnerJSONObject, cast
 * and getInnerObject are matched by method name; any other method is a getter that read and
 * convert resolve to a typed value. Nested objects and arrays become new proxies or lists on each
 * call, built over the same JSONObject instances. Nothing is cached, so a change made to the JSON
 * shows in later reads through any view of it.
 */
package com.galvano.platform.account.model.common;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.annotation.PropertyName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A typed view of a JSON object: model interfaces extend it and name the key of each getter with
 * {@link PropertyName}; {@link Factory#create} backs any of them with the JSON itself.
 */
public interface JoypleObject {

    /**
     * Returns the backing object itself, so changes to it show through this view and any cast of
     * it.
     */
    JSONObject getInnerJSONObject();

    /** The same JSON seen as another model type. */
    <T extends JoypleObject> T cast(Class<T> joypleObjectClass);

    /** The nested object that the type's {@link InnerObject} names, seen as that type. */
    <T extends JoypleObject> T getInnerObject(Class<T> joypleObjectClass);

    final class Factory {

        private Factory() {
        }

        /**
         * Only a plain JoypleObject view comes out here; cast or getInnerObject gives a typed one.
         */
        public static JoypleObject create(JSONObject json) {
            return create(json, JoypleObject.class);
        }

        static <T extends JoypleObject> T create(JSONObject json, Class<T> type) {
            // A null JSON becomes an empty object, so every getter returns 0, false or null
            // instead of failing.
            JSONObject data = json != null ? json : new JSONObject();
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Handler(data)));
        }

        private static final class Handler implements InvocationHandler {
            private final JSONObject mJson;

            Handler(JSONObject json) {
                mJson = json;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                // A proxy hands only equals, hashCode and toString from Object to the handler, so
                // default here is toString.
                if (method.getDeclaringClass() == Object.class) {
                    switch (name) {
                        case "equals":
                            // Equality is on JSON text, so the model type does not matter: a view
                            // and its cast() are equal.
                            return args[0] instanceof JoypleObject && mJson.toString().equals(((JoypleObject) args[0]).getInnerJSONObject().toString());
                        case "hashCode":
                            return mJson.toString().hashCode();
                        default:
                            return mJson.toString();
                    }
                }
                switch (name) {
                    case "getInnerJSONObject":
                        return mJson;
                    case "cast":
                        // The new view shares the same JSONObject; no check is made that the
                        // target type's keys are there.
                        return create(mJson, (Class<JoypleObject>) args[0]);
                    case "getInnerObject": {
                        Class<JoypleObject> type = (Class<JoypleObject>) args[0];
                        InnerObject inner = type.getAnnotation(InnerObject.class);
                        // Without InnerObject the same JSON is read; with it, the named child, and
                        // a missing child becomes an empty object, e.g. a JoypleToken over
                        // {"result":{"access_token":"a"}} returns "a".
                        return create(inner == null ? mJson : mJson.optJSONObject(inner.value()), type);
                    }
                    default:
                        return read(method);
                }
            }

            private Object read(Method method) {
                PropertyName property = method.getAnnotation(PropertyName.class);
                // Without PropertyName the Java method name itself is the key, with no get prefix
                // stripped.
                String key = property != null ? property.value() : method.getName();
                return convert(mJson.opt(key), method.getReturnType(), method.getGenericReturnType());
            }

            @SuppressWarnings("unchecked")
            private static Object convert(Object value, Class<?> type, Type genericType) {
                // JSON null is treated like a missing key from here on.
                if (value == JSONObject.NULL) {
                    value = null;
                }
                // A Number is truncated, e.g. 3.9 gives 3; text goes through Long.parseLong, so
                // "12" gives 12, "12.5" gives 0, and "4294967297" wraps to 1.
                if (type == int.class || type == Integer.class) {
                    return value instanceof Number ? ((Number) value).intValue() : parse(value, 0L).intValue();
                }
                if (type == long.class || type == Long.class) {
                    return value instanceof Number ? ((Number) value).longValue() : parse(value, 0L);
                }
                if (type == double.class || type == Double.class) {
                    return value instanceof Number ? ((Number) value).doubleValue() : (value == null ? 0d : Double.parseDouble(value.toString()));
                }
                if (type == boolean.class || type == Boolean.class) {
                    // True for Boolean true, for "true" in any case, for "1" or for exactly "Y":
                    // the number 1 is true, 1.0 and "y" are false.
                    return value instanceof Boolean ? value : value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()) || "Y".equals(value.toString()));
                }
                // Past the primitive types, a missing value is null.
                if (value == null) {
                    return null;
                }
                if (type == String.class) {
                    // Any value becomes its text, a nested object its JSON.
                    return value.toString();
                }
                // A JoypleObject getter over a non-object value falls through to the last line and
                // returns null.
                if (JoypleObject.class.isAssignableFrom(type) && value instanceof JSONObject) {
                    return create((JSONObject) value, (Class<JoypleObject>) type);
                }
                if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    Type item = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
                    // A raw List or a wildcard gives Object, so elements come back as the raw JSON
                    // values.
                    Class<?> itemClass = item instanceof Class ? (Class<?>) item : Object.class;
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(convert(array.opt(i), itemClass, item));
                    }
                    return list;
                }
                // Any other type gets the value only when it already has that type.
                return type.isInstance(value) ? value : null;
            }

            /**
             * Null or text that is not a whole number yields the fallback.
             */
            private static Long parse(Object value, long fallback) {
                try {
                    return value == null ? fallback : Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
    }
}
