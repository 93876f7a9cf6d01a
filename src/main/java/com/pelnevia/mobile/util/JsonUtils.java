/*
 * Turns a JSON string into an instance of the given class with one shared Gson, reading leniently.
 */
package com.pelnevia.mobile.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * Gson 解析 JSON 为实体对象。
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * JSON 格式错误或为空时返回 null。
     */
    public static <T> T parseObjectJSON(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode accepts relaxed syntax such as unquoted names or single-quoted strings.
            reader.setLenient(true);
            return gson.fromJson(reader, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
