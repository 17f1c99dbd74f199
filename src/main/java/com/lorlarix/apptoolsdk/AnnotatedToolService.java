/*
 * Turns the tool metadata in the app_tools.json asset into callable tools. onCreateTools reads the
 * asset, and buildTool parses each entry into a ParamSpec tree, a parameter schema and a resolved
 * Method with its target instance, then wraps them in a ReflectiveTool. At call time
 * ReflectiveTool.execute builds the argument array from the JSON arguments by each spec's index,
 * recursing through parseObject, parseArray and parseJsonField for nested objects and arrays, and
 * then invokes the method reflectively. Parsing happens once, when the tools are created; every
 * later call reuses the same Method and target. A tool entry that fails to load is logged and
 * skipped, and the remaining entries still load.
 */
package com.lorlarix.apptoolsdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于注解的应用工具服务基类。
 * <p>
 * 运行时读取注解处理器（apptoolsdk-compiler）生成的 {@code app_tools.json}，并通过反射调用对应方法。
 * <p>
 * <b>参数类型支持：</b>
 * <ul>
 *   <li>基础类型：string, integer, number, boolean</li>
 *   <li>嵌套对象：{@code object} + {@code class} + {@code params}</li>
 *   <li>数组：{@code array} + {@code items}（元素可以是基础类型或嵌套对象）</li>
 * </ul>
 */
public abstract class AnnotatedToolService extends AppToolProviderService {

    private static final String TAG = "AnnotatedToolService";

    /** 元数据 JSON 文件在 assets 中的名称 */
    private static final String TOOLS_JSON = "app_tools.json";

    /**
     * 参数完整规范，对应 app_tools.json 中一个 param 条目（含嵌套 object / array 信息）。
     */
    private static class ParamSpec {
        /**
         * JSON key looked up in the top-level arguments, or in the parent JSON object for nested
         * fields.
         */
        final String name;
        final String type;
        final boolean required;
        /**
         * Position in the target method's parameter list; parseParamSpec defaults it to -1 when
         * absent, and buildArgs then ignores the spec.
         */
        final int index;

        // ── object 类型专用 ──
        final String className;          // 实际 Java 类全名
        /**
         * Read only by parseObject; a child spec without a field name is skipped there, even if
         * its JSON key is present.
         */
        final String fieldName;          // 对应字段名（用于 Field 反射注入）

        // ── 嵌套参数（object 类型的字段）──
        final List params;   // List<ParamSpec>  传递给 parseObject

        // ── array 类型专用 ──
        final ItemSpec items;            // 元素规范

        ParamSpec(String name, String type, boolean required, int index,
                  String className, String fieldName,
                  List params, ItemSpec items) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.index = index;
            this.className = className;
            this.fieldName = fieldName;
            this.params = params;
            this.items = items;
        }
    }

    /**
     * 数组元素的类型描述（保存数组条目中 "items" 字段的内容）。
     */
    private static class ItemSpec {
        /**
         * Any other type string falls through to the default branch of parseArrayElement and is
         * read as a string.
         */
        final String type;        // "string"/"number"/"integer"/"boolean"/"object"
        final String className;   // type=="object" 时有效
        final List params;        // List<ParamSpec>，type=="object" 时有效

        ItemSpec(String type, String className, List params) {
            this.type = type;
            this.className = className;
            this.params = params;
        }
    }

    @Override
    protected List<AppTool> onCreateTools() {
        // Null here covers both a missing asset and any read failure, because readToolsJson
        // catches every exception.
        String json = readToolsJson();
        if (json == null) {
            Log.e(TAG, "未找到 " + TOOLS_JSON + "，请确认已添加 apptoolsdk-compiler 注解处理器依赖");
            return Collections.emptyList();
        }

        try {
            JSONArray array = new JSONArray(json);
            List<AppTool> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // buildTool returns null on its own failures, so one broken entry drops only that
                // tool.
                AppTool tool = buildTool(array.getJSONObject(i));
                if (tool != null) result.add(tool);
            }
            Log.i(TAG, "从注解加载了 " + result.size() + " 个工具");
            return result;
        } catch (Exception e) {
            Log.e(TAG, "解析 " + TOOLS_JSON + " 失败", e);
            return Collections.emptyList();
        }
    }

    /**
     * 根据 JSON 元数据创建一个反射调用工具。
     */
    private AppTool buildTool(JSONObject meta) {
        try {
            String name = meta.getString("name");
            String description = getDescription(meta);
            String methodName = meta.getString("method");
            String className = meta.getString("class");
            // Arity used both to pick the method and to size the argument array, so it may exceed
            // the number of params entries; buildArgs fills the extra positions with defaults.
            int paramCount = meta.getInt("paramCount");

            // 解析 params 数组——构建参数规范和参数 schema
            JSONArray paramsArr = meta.getJSONArray("params");
            List<ParamSpec> paramSpecs = new ArrayList<>();
            List<ToolParameter> params = new ArrayList<>();

            for (int i = 0; i < paramsArr.length(); i++) {
                JSONObject pObj = paramsArr.getJSONObject(i);
                ParamSpec spec = parseParamSpec(pObj);
                paramSpecs.add(spec);
                // The schema entry and the ParamSpec are built from the same JSON object, so the
                // two lists stay in the same order.
                params.add(buildParamSchema(spec.name, spec.type, getDescription(pObj), spec.required));
            }

            // 加载方法
            Class<?> targetClass = Class.forName(className);
            // Matching is by name and parameter count only, not by parameter types.
            Method method = findMethod(targetClass, methodName, paramCount);
            if (method == null) {
                Log.e(TAG, "未找到方法: " + className + "." + methodName + "(" + paramCount + " params)");
                return null;
            }
            // Allows private and package-private annotated methods to be invoked.
            method.setAccessible(true);

            // Created once per tool here and shared by every later call of that tool.
            Object targetInstance = instantiateTarget(targetClass);
            if (targetInstance == null) {
                Log.e(TAG, "无法创建目标对象: " + className);
                return null;
            }

            return new ReflectiveTool(name, description, params, method, targetInstance, paramSpecs, paramCount);

        } catch (Exception e) {
            Log.e(TAG, "创建工具失败: " + meta.optString("name", "?"), e);
            return null;
        }
    }

    /**
     * 根据参数类型和名称创建 schema ToolParameter。
     * 其他类型（如 object / array）在 schema 中按 string 描述；
     * 实际反序列化在 {@link ReflectiveTool#execute} 中通过 {@link ParamSpec} 完成。
     */
    private ToolParameter buildParamSchema(String name, String type, String desc, boolean required) {
        // Only the four scalar types keep their type in the schema; required picks between the
        // ofRequired and plain factory methods.
        switch (type) {
            case "number":
                return required ? ToolParameter.ofRequiredNumber(name, desc, true) : ToolParameter.ofNumber(name, desc);
            case "integer":
                return required ? ToolParameter.ofRequiredInteger(name, desc, true) : ToolParameter.ofInteger(name, desc);
            case "boolean":
                return required ? ToolParameter.ofRequiredBoolean(name, desc, true) : ToolParameter.ofBoolean(name, desc);
            case "string":
                return required ? ToolParameter.ofRequiredString(name, desc, true) : ToolParameter.ofString(name, desc);
            default:
                // 其他类型按 string 描述
                return ToolParameter.ofRequiredString(name, desc, required);
        }
    }

    /**
     * 在类及其所有父类中查找方法。
     */
    private Method findMethod(Class<?> clazz, String name, int paramCount) {
        // Returns the first method with a matching name and arity; getDeclaredMethods has no
        // defined order, so among same-named methods of equal arity the one chosen is not fixed.
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == paramCount) {
                return m;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        // The search climbs the superclass chain but stops before Object, so Object's own methods
        // are never matched.
        if (superClass != null && superClass != Object.class) {
            return findMethod(superClass, name, paramCount);
        }
        return null;
    }

    private String readToolsJson() {
        try {
            InputStream is = getAssets().open(TOOLS_JSON);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "读取 " + TOOLS_JSON + " 失败", e);
            return null;
        }
    }

    /**
     * 解析一个参数 JSON 条目为 ParamSpec。
     */
    private ParamSpec parseParamSpec(JSONObject pObj) throws JSONException {
        String name = pObj.getString("name");
        String type = pObj.getString("type");
        // Absent keys give required=false and index=-1; name and type are mandatory and throw
        // JSONException if missing.
        boolean required = pObj.optBoolean("required", false);
        int index = pObj.optInt("index", -1);

        // object 专用
        String className = pObj.has("class") ? pObj.getString("class") : null;
        String fieldName = pObj.has("field") ? pObj.getString("field") : null;

        // 嵌套 object / array 条目
        List params = null;
        // Recurses for every nested field entry, so object specs can nest to any depth the JSON
        // has.
        if (pObj.has("params")) {
            params = new ArrayList();
            JSONArray pArr = pObj.getJSONArray("params");
            for (int j = 0; j < pArr.length(); j++) {
                params.add(parseParamSpec(pArr.getJSONObject(j)));
            }
        }

        // array items
        ItemSpec items = null;
        // Only array specs are expected to carry items; for other types the value stays null.
        if (pObj.has("items")) {
            items = parseItemSpec(pObj.getJSONObject("items"));
        }

        return new ParamSpec(name, type, required, index, className, fieldName, params, items);
    }

    /**
     * 解析数组 items 条目为 ItemSpec。
     */
    private ItemSpec parseItemSpec(JSONObject iObj) throws JSONException {
        String type = iObj.getString("type");
        String className = iObj.has("class") ? iObj.getString("class") : null;
        List params = null;
        // Object element specs reuse parseParamSpec, so their fields follow the same rules as
        // top-level nested objects.
        if (iObj.has("params")) {
            JSONArray pArr = iObj.getJSONArray("params");
            params = new ArrayList();
            for (int i = 0; i < pArr.length(); i++) {
                params.add(parseParamSpec(pArr.getJSONObject(i)));
            }
        }
        return new ItemSpec(type, className, params);
    }

    /**
     * 从 JSON 条目中提取本地化描述文本。
     */
    private String getDescription(JSONObject obj) {
        // Lookup order is the default locale's language, then "zh", then the first key the
        // iterator yields, then the plain "description" key, then "". For example, with an "en"
        // locale and descriptions {"ja": "…"}, the "ja" text is returned.
        JSONObject descs = obj.optJSONObject("descriptions");
        if (descs != null) {
            String lang = Locale.getDefault().getLanguage();
            if (descs.has(lang)) return descs.optString(lang);
            if (descs.has("zh")) return descs.optString("zh");
            Iterator<String> keys = descs.keys();
            if (keys.hasNext()) return descs.optString(keys.next());
        }
        return obj.optString("description", "");
    }

    /**
     * 创建方法所在类的实例。
     */
    private Object instantiateTarget(Class<?> targetClass) {
        // True when targetClass is this service's class or one of its supertypes, so methods
        // declared on the service run against the live service instead of a new copy.
        if (targetClass.isAssignableFrom(getClass())) return this;
        try {
            // A no-argument constructor is tried first; if that throws for any reason, a
            // constructor taking a Context is tried with this service.
            return targetClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            try {
                return targetClass.getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    // ==================== 反射调用工具 ====================

    /**
     * 通过反射调用注解方法的运行时工具实现。
     * <p>
     * 负责从 {@link JsonArgs} 中按参数类型提取值，
     * 支持 object / array 嵌套反序列化。
     */
    private class ReflectiveTool extends AppTool {
        /**
         * Resolved once in buildTool and already made accessible there.
         */
        private final Method method;
        private final Object target;
        /**
         * Holds ParamSpec elements, one per entry in the tool's params array, in file order.
         */
        private final List paramSpecs;
        private final int paramCount;

        ReflectiveTool(String name, String description, List<ToolParameter> parameters,
                       Method method, Object target,
                       List paramSpecs, int paramCount) {
            super(name, description, parameters);
            this.method = method;
            this.target = target;
            this.paramSpecs = paramSpecs;
            this.paramCount = paramCount;
        }

        @Override
        public AppResult execute(JsonArgs args) {
            try {
                Object[] invokeArgs = buildArgs(args);
                // Exceptions thrown by the target method arrive wrapped in
                // InvocationTargetException, handled in the catch below.
                Object result = method.invoke(target, invokeArgs);
                // Any other return value, including null from a void method, yields the fixed
                // error text below.
                if (result instanceof AppResult) {
                    return (AppResult) result;
                }
                return AppResult.required("方法返回类型不是 AppResult");
            } catch (Exception e) {
                Log.e(TAG, "反射调用 " + method.getName() + " 失败", e);
                // Unwraps InvocationTargetException so the message comes from the method's own
                // exception, not from the reflective wrapper.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                return AppResult.required("执行异常: " + cause.getMessage());
            }
        }

        /**
         * 按反射方法签名从 JsonArgs 中构建参数数组。
         * 已声明参数按 index 放入对应位置，其余位置用默认值填充。
         */
        private Object[] buildArgs(JsonArgs args) {
            Class<?>[] paramTypes = method.getParameterTypes();
            // Sized by the recorded arity, which findMethod guaranteed equals the method's
            // parameter count.
            Object[] result = new Object[paramCount];

            // 按 index 填入已声明参数
            boolean[] declared = new boolean[paramCount];
            for (Object specObj : paramSpecs) {
                ParamSpec spec = (ParamSpec) specObj;
                int idx = spec.index;
                // Specs without a usable index are dropped silently; if two specs share an index,
                // the later one overwrites the earlier value.
                if (idx < 0 || idx >= paramCount) continue;
                declared[idx] = true;
                // A key missing from the arguments yields null here; for a primitive parameter,
                // invoke then rejects the null and execute returns the error result.
                result[idx] = resolveArgument(args, spec, paramTypes[idx]);
            }

            // 未声明参数用默认值填充
            for (int i = 0; i < paramCount; i++) {
                if (!declared[i]) {
                    result[i] = defaultValue(paramTypes[i]);
                }
            }
            return result;
        }

        // ──────────────────────────────────────────────────────────────
        // 参数值提取（递归，支持 object / array 嵌套）
        // ──────────────────────────────────────────────────────────────

        /**
         * 从 JsonArgs 中按 spec 提取对应类型的参数值。
         *
         * @param args        工具调用时传入的顶层 JSON 参数
         * @param spec        当前参数规范（已知 name/type/params/items）
         * @param targetClass 反射方法声明该位置的参数类型
         */
        private Object resolveArgument(JsonArgs args, ParamSpec spec, Class<?> targetClass) {
            // A missing key yields null, regardless of the required flag.
            if (!args.hasKey(spec.name)) {
                return null;
            }
            switch (spec.type) {
                case "string":
                    return args.getString(spec.name);
                case "integer":
                    // The target parameter type decides between long and int for integer values.
                    if (targetClass == long.class || targetClass == Long.class) {
                        return args.getLong(spec.name);
                    }
                    return args.getInteger(spec.name);
                case "number":
                    // Narrowed to float so the boxed value matches a float parameter; a null
                    // double stays null.
                    if (targetClass == float.class || targetClass == Float.class) {
                        Double d = args.getDouble(spec.name);
                        return d != null ? d.floatValue() : null;
                    }
                    return args.getDouble(spec.name);
                case "boolean":
                    return args.getBoolean(spec.name);

                // ── object：从 JSON 对象按 spec.params 中的 field 名逐个读取并反射赋值 ──
                case "object":
                    // A null from getObject, for example a non-object value, makes parseObject
                    // return null.
                    return parseObject(args.getObject(spec.name), spec);

                // ── array：遍历 JSON 数组，按 spec.items 逐个反序列化元素 ──
                case "array": {
                    JSONArray arr = args.getArray(spec.name);
                    return parseArray(arr, spec, targetClass);
                }

                // Unrecognised types are passed as strings.
                default:
                    return args.getString(spec.name);
            }
        }

        // ──────────────────────────────────────────────────────────────
        // object 反序列化（递归）
        // ──────────────────────────────────────────────────────────────

        /**
         * 将 JSON 对象按 spec 反序列化为 Java 对象。
         * <p>
         * 流程：
         * <ol>
         *   <li>Class.forName(className) 加载目标类型</li>
         *   <li>反射构造器 newInstance()（需无参构造）</li>
         *   <li>遍历 spec.params，根据 field 名设置字段值（递归处理嵌套）</li>
         * </ol>
         */
        @SuppressWarnings("unchecked")
        private Object parseObject(JSONObject json, ParamSpec spec) {
            // Any missing piece makes the whole object null, not a partially filled one.
            if (json == null || spec.className == null || spec.params == null) return null;
            try {
                Class<?> targetClass = Class.forName(spec.className);
                // Requires a no-argument constructor; otherwise the exception is logged and the
                // parameter becomes null.
                Object instance = targetClass.getDeclaredConstructor().newInstance();
                for (Object childObj : spec.params) {
                    ParamSpec child = (ParamSpec) childObj;
                    // Fields whose key is absent from the JSON keep the values the constructor
                    // gave them.
                    if (child.fieldName == null || !json.has(child.name)) continue;
                    Field field = findField(targetClass, child.fieldName);
                    if (field == null) {
                        Log.w(TAG, "未找到字段: " + targetClass.getSimpleName() + "." + child.fieldName);
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = parseJsonField(json, child, field.getType());
                    // A null value is not assigned, so the field keeps its current value and
                    // primitive fields are never set to null.
                    if (value != null) field.set(instance, value);
                }
                return instance;
            } catch (Exception e) {
                Log.e(TAG, "反序列化对象失败: " + spec.className, e);
                return null;
            }
        }

        /**
         * 根据 child.type 从 JSONObject 的 child.name 键提取值，
         * 并按 fieldType 做基本类型转换。
         */
        private Object parseJsonField(JSONObject parent, ParamSpec child, Class<?> fieldType) {
            // An explicit JSON null is treated the same as a missing key.
            if (!parent.has(child.name) || parent.isNull(child.name)) return null;
            switch (child.type) {
                case "string":
                    return parent.optString(child.name, null);
                case "integer":
                    // As in resolveArgument, the declared field type chooses between long and int.
                    if (fieldType == long.class || fieldType == Long.class)
                        return parent.optLong(child.name);
                    return parent.optInt(child.name);
                case "number":
                    if (fieldType == float.class || fieldType == Float.class)
                        return (float) parent.optDouble(child.name);
                    return parent.optDouble(child.name);
                case "boolean":
                    return parent.optBoolean(child.name);

                // 嵌套 object
                case "object":
                    // Recursion into a nested object uses the child spec's own class name and
                    // params.
                    return parseObject(parent.optJSONObject(child.name), child);

                // 嵌套 array
                case "array": {
                    // optJSONArray yields null for a non-array value, and parseArray then returns
                    // null.
                    JSONArray arr = parent.optJSONArray(child.name);
                    return parseArray(arr, child, fieldType);
                }

                default:
                    return parent.optString(child.name, null);
            }
        }

        // ──────────────────────────────────────────────────────────────
        // array 反序列化
        // ──────────────────────────────────────────────────────────────

        /**
         * 将 JSON 数组按 spec.items 逐个反序列化。
         * 返回类型按 targetClass 决定：
         *   - targetClass 是数组类型 → 返回 Java 数组（Object[], String[], MyClass[] 等）
         *   - 其他（List 等）→ 返回 java.util.List
         * <p>
         * items 可以是：
         *   - 基础类型 { "type": "string" | "integer" | "number" | "boolean" }
         *   - 对象类型 { "type": "object", "class": "全类名", "params": [...] }
         */
        @SuppressWarnings("unchecked")
        private Object parseArray(JSONArray arr, ParamSpec spec, Class<?> targetClass) {
            // Without an items spec the element type is unknown, so nothing is built.
            if (arr == null || spec.items == null) return null;

            // 用 ArrayList 收集元素，无论目标类型都统一处理
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                Object elem = parseArrayElement(arr, i, spec.items);
                // Elements that come back null are dropped, so the result can be shorter than the
                // JSON: with object items, the array [{...}, 5, {...}] produces two elements.
                if (elem != null) list.add(elem);
            }

            // 目标是数组类型 → 转换为对应的 Java 数组
            if (targetClass.isArray()) {
                // Array.set unboxes values when the component type is primitive, so int[] and
                // double[] targets work with the boxed element values.
                Object array = Array.newInstance(targetClass.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    Array.set(array, i, list.get(i));
                }
                // Any target that is not an array, such as a List or Object, receives the
                // ArrayList itself.
                return array;
            }

            // 目标是 List / 其他 → 返回 ArrayList
            return list;
        }

        /**
         * 从 JSONArray 第 i 位提取一个元素，并按 items 规范反序列化。
         * 元素类型可以是基础类型或对象，其他类型按字符串读取。
         *
         * @param arr  JSON 数组
         * @param i    元素索引
         * @param item 元素类型规范
         * @return 已反序列化的元素（Java 对象 / 基础值），读取失败返回 null
         */
        private Object parseArrayElement(JSONArray arr, int i, ItemSpec item) {
            try {
                switch (item.type) {
                    // 基础类型：直接按原始类型提取
                    case "string":   return arr.optString(i);
                    // org.json's optInt returns 0 for a value that is not numeric, so such
                    // elements become 0 and are kept.
                    case "integer":  return arr.optInt(i);
                    case "number":   return arr.optDouble(i);
                    case "boolean":  return arr.optBoolean(i);

                    // 对象类型：从 JSONObject 按 params 递归反序列化
                    case "object": {
                        JSONObject obj = arr.optJSONObject(i);
                        if (obj != null && item.className != null && item.params != null) {
                            // A temporary spec that reuses parseObject; parseObject reads only the
                            // class name and params of this top spec, so the empty name and -1
                            // index are never used.
                            ParamSpec objSpec = new ParamSpec("", "object", false, -1,
                                    item.className, null, item.params, null);
                            return parseObject(obj, objSpec);
                        }
                        return null;
                    }

                    default:
                        return arr.optString(i);
                }
            } catch (Exception e) {
                Log.w(TAG, "反序列化数组元素失败: index=" + i, e);
                return null;
            }
        }

        // ──────────────────────────────────────────────────────────────
        // 工具方法
        // ──────────────────────────────────────────────────────────────

        /**
         * 在类层次结构中查找字段（含所有父类）。
         */
        private Field findField(Class<?> clazz, String name) {
            // Walks from the class toward Object, so a field declared in a subclass is found
            // before a same-named field in a superclass.
            while (clazz != null && clazz != Object.class) {
                try {
                    return clazz.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {}
                clazz = clazz.getSuperclass();
            }
            return null;
        }

        /**
         * 为未声明的参数填充默认值（Context 类型注入当前服务）。
         */
        private Object defaultValue(Class<?> type) {
            // Lets an annotated method take the service as a Context without declaring it in the
            // metadata.
            if (Context.class.isAssignableFrom(type)) {
                return AnnotatedToolService.this;
            }
            return null;
        }
    }
}
