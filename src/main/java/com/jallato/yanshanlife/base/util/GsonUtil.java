package com.jallato.yanshanlife.base.util;

import com.google.gson.Gson;

/**
 * Parses response text into the entity classes.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Returns null when the text cannot be parsed into cls.
     */
    public static <T> T getData(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
