/*
 * JSON conversion helpers built on one shared Gson instance that report failures by logging and
 * returning null, an empty Optional, an empty list or an empty string. The shared instance formats
 * dates as year-month-day hour:minute:second, writes characters such as < and & without escaping,
 * and emits null fields as explicit nulls. jsonToList first tries a whole-array parse; if that
 * throws, parseAsJsonArray re-reads the text element by element, so one bad entry does not lose
 * the rest.
 */
package com.xiaomi.dist.file.client.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.dist.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private static final Gson GSON_INSTANCE = new GsonBuilder()
    .setDateFormat("yyyy-MM-dd HH:mm:ss")
    .disableHtmlEscaping()
    .serializeNulls()
    .create();

    /**
     * 将JSON字符串转换为指定类型的对象
     * @param json JSON字符串
     * @param classType 转换对象类型
     * @return 指定类型对象实例，参数无效或失败时返回null
     */
    public static <T> T fromJson(String json, Type classType) {
        // A null string and an empty string are both rejected here, before Gson sees them.
        if (TextUtils.isEmpty(json) || classType == null) {
            Log.w(TAG, "Invalid input params");
            return null;
        }

        try {
            return GSON_INSTANCE.fromJson(json, classType);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Deserialization syntax error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Deserialization general error:" + e.getMessage());
        }

        return null;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json) || cls == null) {
            Log.w(TAG, "Invalid input params");
            return null;
        }

        try {
            return GSON_INSTANCE.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Deserialization syntax error:" + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Deserialization general error:" + e.getMessage());
        }

        return null;
    }

    /**
     * fromJson already catches its own parse errors and returns null, so the Optional is empty for
     * invalid input, a failed parse or a JSON null; the catch here is a second guard.
     */
    public static <T> Optional<T> fromJsonSafe(String json, Class<T> cls) {
        try {
            return Optional.ofNullable(fromJson(json, cls));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * 将JSON字符串转换为指定类型的List
     *
     * @param json  JSON字符串
     * @param clazz 目标元素类型
     * @return 指定类型元素List实例，参数无效或失败时返回空列表
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            Log.w(TAG, "Input JSON is null or empty");
            return new ArrayList<T>();
        }
        if (clazz == null) {
            Log.w(TAG, "Input class is null");
            return new ArrayList<T>();
        }
        ArrayList<T> list = null;
        try {
            // Builds the runtime type ArrayList<clazz>; a plain ArrayList.class would leave the
            // elements as Gson's generic maps and numbers instead of clazz instances.
            Type arrayListType = TypeToken.getParameterized(ArrayList.class, clazz).getType();
            list = GSON_INSTANCE.fromJson(json, arrayListType);
        } catch (Exception e) {
            Log.e(TAG, "Deserialization syntax error:" + e.getMessage());
            return new ArrayList<T>();
        }
        // The null check covers input that parses to nothing, such as the literal null, so each
        // path of this method returns a mutable ArrayList.
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * 将JSON字符串转换为List对象，标准解析失败时逐个解析数组元素并跳过无效元素
     *
     * @param json  JSON字符串
     * @param clazz 目标元素类型
     * @return 转换后的List，参数无效或转换失败返回空列表
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        // 参数校验
        if (TextUtils.isEmpty(json)) {
            Log.w(TAG, "Input JSON is null or empty");
            return Collections.emptyList();
        }
        if (clazz == null) {
            Log.w(TAG, "Input class is null");
            return Collections.emptyList();
        }

        try {
            // 优先尝试标准方式（适用于规范JSON）
            Type listType = TypeToken.getParameterized(List.class, clazz).getType();
            // If any single element fails to convert, Gson throws for the whole array and control
            // moves to the fallback. For example, with an object type, [{"id":1},"x"] throws on
            // the string "x", and the fallback then returns a one-element list.
            List<T> result = GSON_INSTANCE.fromJson(json, listType);
            // A successful parse returns Gson's own list, while the empty and fallback paths
            // return lists that cannot be modified, so callers must not rely on being able to
            // change the result.
            return result != null ? result : Collections.<T>emptyList();
        } catch (Exception e) {
            // 失败后尝试解析为JSON数组
            return parseAsJsonArray(json, clazz);
        }
    }

    // 解析为JSON数组（适用于不规范JSON）
    private static <T> List<T> parseAsJsonArray(String json, Class<T> clazz) {
        List<T> validElements = new ArrayList<>();

        try {
            // Text that is not JSON at all makes parseString throw; the outer catch turns that
            // into an empty list.
            JsonElement jsonElement = JsonParser.parseString(json);

            if (!jsonElement.isJsonArray()) {
                Log.w(TAG, "JSON is not an array: " + json);
                return Collections.emptyList();
            }

            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (JsonElement element : jsonArray) {
                try {
                    // Each element is converted on its own, and elements that come out null, such
                    // as JSON null entries, are left out.
                    T item = GSON_INSTANCE.fromJson(element, clazz);
                    if (item != null) {
                        validElements.add(item);
                    }
                } catch (JsonSyntaxException e) {
                    // Only syntax errors are skipped per element; any other exception from an
                    // element ends the loop, and the outer catch discards the elements collected
                    // so far.
                    Log.e(TAG, "Skipping invalid element: " + element);
                }
            }
            return Collections.unmodifiableList(validElements);
        } catch (Exception e) {
            Log.e(TAG, "Fallback parsing failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }


    /**
     * Returns an empty string, not "null", for a null object, and also when serialization throws.
     */
    public static String toGsonString(Object object) {
        String gsonString = "";
        if (object != null) {
            try {
                gsonString = GSON_INSTANCE.toJson(object);
            } catch (Exception e) {
                Log.e(TAG, "toGsonString error:" + e.getMessage());
            }
        }
        return gsonString;
    }

}
