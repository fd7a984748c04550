/*
 * Wraps one shared Gson instance that converts objects to JSON and back, using Gson's default
 * naming and null handling.
 */
package com.gm.grasp.pos.utils.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 工具
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
