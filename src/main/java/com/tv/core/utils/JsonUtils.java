/*
 * Holds one shared Gson behind a lazily created singleton and wraps it for converting between JSON
 * text and objects or lists.
 */
package com.tv.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {
    private Gson mGson;

    private JsonUtils() {
        mGson = new Gson();
    }

    /**
     * The JVM initialises this holder on the first getInstance() call, making creation lazy and
     * thread-safe without locking.
     */
    private static class SingleHolder {
        private final static JsonUtils INSTANCE = new JsonUtils();
    }

    public static final JsonUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    public Gson getmGson() {
        return mGson;
    }

    /**
     * Replaces the Gson used by every caller of the singleton for all later parse and toJson
     * calls.
     */
    public void setmGson(Gson mGson) {
        this.mGson = mGson;
    }

    public <T> List<T> parseList(String json, Class<T> cls) {
        // T is erased at runtime, so the element type is built from cls so Gson yields instances
        // of cls rather than maps.
        Type listType = TypeToken.getParameterized(List.class, cls).getType();
        return mGson.fromJson(json, listType);
    }

    public <T> T parseObject(final String text, final Class<T> clazz) {
        return mGson.fromJson(text, clazz);
    }

    public String getValuesJson(List data) {
        // Null gives an empty string here, whereas toJson(null) reaches Gson, which returns the
        // text null.
        if (data == null) {
            return "";
        }
        return mGson.toJson(data);
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }


}
