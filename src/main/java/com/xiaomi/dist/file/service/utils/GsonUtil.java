/*
 * Converts between JSON and Java objects with one shared Gson instance. Parse failures become
 * logged null, Optional.empty or empty-list results instead of exceptions. jsonToList first tries
 * a direct list parse and, on a syntax error, falls back to parsing element by element, so one
 * malformed element does not discard the rest.
 */
package com.xiaomi.dist.file.service.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class GsonUtil {
    private static final String TAG = "GsonUtil";
    private static final Gson GSON_INSTANCE;

    static {
        // HTML escaping is off, so characters such as < and & are written literally, and
        // serializeNulls writes null fields as explicit nulls instead of omitting them.
        GSON_INSTANCE = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .disableHtmlEscaping()
                .serializeNulls()
                .create();
    }

    /**
     * Returns null for an empty or null json, a null class, or any parse failure, so callers must
     * check for null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            Logger.w(TAG, "Invalid input params");
            return null;
        }
        try {
            return GSON_INSTANCE.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Deserialization syntax error:" + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Deserialization general error:" + e.getMessage());
        }
        return null;
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            Logger.w(TAG, "Invalid input params");
            return null;
        }
        try {
            return GSON_INSTANCE.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Deserialization syntax error:" + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Deserialization general error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Turns a null from fromJson into Optional.empty.
     */
    public static <T> Optional<T> fromJsonSafe(String json, Class<T> clazz) {
        try {
            return Optional.ofNullable(fromJson(json, clazz));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            Logger.w(TAG, "Input JSON is null or empty");
            return Collections.emptyList();
        }
        // An empty json is checked first, so a null class only throws here when json has content.
        Objects.requireNonNull(clazz, "Target class cannot be null");
        try {
            // Builds the type List of clazz at runtime, because the class parameter alone cannot
            // name a parameterized List type.
            TypeToken<?> typeToken = TypeToken.getParameterized(List.class, clazz);
            return GSON_INSTANCE.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException jse) {
            return parseAsJsonArray(json, clazz);
        }
    }

    /**
     * Example: "[{\"a\":1}, 5]" with a class that maps from a JSON object fails as a whole list,
     * but here the first element parses and the 5 is skipped with a log. Elements that parse to
     * null, such as a JSON null, are also dropped. Unlike the direct parse, this path returns an
     * unmodifiable list.
     */
    private static <T> List<T> parseAsJsonArray(String json, Class<T> clazz) {
        List<T> resultList = new ArrayList<>();
        try {
            JsonElement jsonElement = JsonParser.parseString(json);
            if (!jsonElement.isJsonArray()) {
                Logger.w(TAG, "JSON is not an array: " + json);
                return Collections.emptyList();
            }

            for (JsonElement element : jsonElement.getAsJsonArray()) {
                try {
                    T item = GSON_INSTANCE.fromJson(element, clazz);
                    if (item != null) {
                        resultList.add(item);
                    }
                } catch (JsonSyntaxException e) {
                    Logger.e(TAG, "Skipping invalid element: " + element);
                }
            }
            return Collections.unmodifiableList(resultList);
        } catch (Exception e) {
            Logger.e(TAG, "Fallback parsing failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns "" for null input or a serialization failure, never null.
     */
    public static String toGsonString(Object object) {
        String gsonString = "";
        if (object != null) {
            try {
                gsonString = GSON_INSTANCE.toJson(object);
            } catch (Exception e) {
                Logger.e(TAG, "toGsonString error:" + e.getMessage());
            }
        }
        return gsonString;
    }
}
