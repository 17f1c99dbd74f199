/*
 * Holds the per-type settings that HardwareController reads from a service's hardware_controller
 * metadata: flags that decide which events the service receives, the service's package and class
 * names used to start it, and the permission name checked before actions. parseConfig builds an
 * instance from a JSON string and falls back to the field defaults when the JSON is incomplete.
 */
package hardware.control;

import org.json.JSONException;
import org.json.JSONObject;

public final class HardwareControllerConfig {
    // 设备上线事件
    public boolean mOnline = false;
    // 设备下线事件
    public boolean mOffline = true;
    // 关联状态变化事件
    public boolean mAssociationChanged = false;
    // 配对前事件
    public boolean mBeforeAssociate = true;
    // 配对成功事件
    public boolean mAfterAssociate = false;
    // 断开配对前事件
    public boolean mBeforeDisassociate = false;
    // 断开配对成功事件
    public boolean mAfterDisassociate = true;
    // 请求权限
    public boolean mRequestPermission = false;

    /**
     * Set only by parseConfig, and only after every JSON key has been read; it stays null
     * otherwise, as do the package name and permission name.
     */
    public String mServiceName;
    public String mPackageName;
    public String mPermissionName;

    public boolean getOffline() {
        return mOffline;
    }

    public boolean getAssociationChanged() {
        return mAssociationChanged;
    }

    public boolean getBeforeAssociate() {
        return mBeforeAssociate;
    }

    public boolean getAfterAssociate() {
        return mAfterAssociate;
    }

    public boolean getRequestPermission() {
        return mRequestPermission;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getPermissionName() {
        return mPermissionName;
    }

    /**
     * Reads the keys in a fixed order. getBoolean and getString throw on a missing or mistyped
     * key, and that exception is swallowed. Fields read before the failure keep their parsed
     * values, later fields keep their defaults, and the names stay null. For example, JSON without
     * "permission_name" yields parsed flags but null service and package names.
     */
    public static HardwareControllerConfig parseConfig(String config,
                                                       String serviceName, String packageName) {
        HardwareControllerConfig cfg = new HardwareControllerConfig();
        try {
            JSONObject jObj = new JSONObject(config);
            cfg.mOnline = jObj.getBoolean("online");
            cfg.mOffline = jObj.getBoolean("offline");
            cfg.mAssociationChanged = jObj.getBoolean("association_changed");
            cfg.mBeforeAssociate = jObj.getBoolean("before_associate");
            cfg.mAfterAssociate = jObj.getBoolean("after_associate");
            cfg.mBeforeDisassociate = jObj.getBoolean("before_disassociate");
            cfg.mAfterDisassociate = jObj.getBoolean("after_disassociate");
            cfg.mRequestPermission = jObj.getBoolean("request_permission");
            cfg.mPermissionName = jObj.getString("permission_name");
            // The component names are assigned last, so they are set only when the whole JSON
            // parsed.
            cfg.mServiceName = serviceName;
            cfg.mPackageName = packageName;
        } catch (JSONException e) {
            /* do nothing */
        }
        
        return cfg;
    }

    @Override
    public String toString() {
        // Used by HardwareController's offline logging, which prints the config it looked up.
        return "HardwareControllerConfig{"
                + "mOnline=" + mOnline
                + ", mOffline=" + mOffline
                + ", mAssociationChanged=" + mAssociationChanged
                + ", mBeforeAssociate=" + mBeforeAssociate
                + ", mAfterAssociate=" + mAfterAssociate
                + ", mBeforeDisassociate=" + mBeforeDisassociate
                + ", mAfterDisassociate=" + mAfterDisassociate
                + ", mRequestPermission=" + mRequestPermission
                + ", mServiceName='" + mServiceName + '\''
                + ", mPackageName='" + mPackageName + '\''
                + ", mPermissionName='" + mPermissionName + '\''
                + '}';
    }
}
