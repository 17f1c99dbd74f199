package com.xiaomi.json.rpc.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcCore.ServiceComponent;
import com.xiaomi.json.rpc.RpcCore.ServiceName;

/**
 * Helpers of the JSON-RPC core: the Gson both sides use, and the JSON form in which a service
 * object is passed by reference (as its service component) instead of by value.
 */
public final class JsonRpcCoreUtils {

    /** Key of the JSON object that stands for a service component. */
    private static final String KEY_SERVICE_COMPONENT = "@serviceComponent";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_NAME = "name";
    private static final String KEY_HANDLE_NAME = "handleName";

    private JsonRpcCoreUtils() {
    }

    @NonNull
    public static Gson createGson() {
        return new Gson();
    }

    /**
     * Gives a service that exists once per object (a {@code SUB} service) a handle of its own,
     * "handle@identify", so each instance is reached separately. Main and callback services keep
     * their fixed handle.
     */
    @NonNull
    public static <T> ServiceComponent<T> attachIdentify(@NonNull ServiceComponent<T> component,
            @NonNull RpcCore.ServiceType.Type type, @NonNull String identify) {
        if (type != RpcCore.ServiceType.Type.SUB) {
            return component;
        }
        return new ServiceComponent<>(component.getServiceName(),
                component.getHandleName() + "@" + identify, component.getServiceInterfaces());
    }

    @NonNull
    public static JsonElement serviceComponentToJson(@NonNull ServiceComponent<?> component) {
        JsonObject value = new JsonObject();
        value.addProperty(KEY_PACKAGE_NAME, component.getServiceName().getPackageName());
        value.addProperty(KEY_NAME, component.getServiceName().getName());
        value.addProperty(KEY_HANDLE_NAME, component.getHandleName());
        JsonObject json = new JsonObject();
        json.add(KEY_SERVICE_COMPONENT, value);
        return json;
    }

    /**
     * Reads a service component sent for a value of the given type. Returns null when the type is
     * no service interface or the JSON is no service component.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> ServiceComponent<T> jsonToServiceComponent(@NonNull Class<T> cls, @Nullable JsonElement json) {
        if (!cls.isInterface() || RpcCore.getServiceType(cls) == null
                || json == null || !json.isJsonObject()) {
            return null;
        }
        JsonElement element = json.getAsJsonObject().get(KEY_SERVICE_COMPONENT);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject value = element.getAsJsonObject();
        ServiceName name = new ServiceName(value.get(KEY_PACKAGE_NAME).getAsString(),
                value.get(KEY_NAME).getAsString());
        return new ServiceComponent<>(name, value.get(KEY_HANDLE_NAME).getAsString(), cls);
    }
}
