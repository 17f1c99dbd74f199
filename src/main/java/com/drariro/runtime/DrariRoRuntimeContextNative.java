/*
 * Java side of a native runtime: the constructor loads two native libraries, and the native
 * methods install, query, uninstall and notify that runtime. Callers build a Config from a Context
 * plus a device id, vendor, logger and nonzero category, then pass it to install together with a
 * RuntimeEnv. sendEvent forwards an event only while isInstalled reports true, and logs instead of
 * throwing on failure.
 */
package com.drariro.runtime;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.drariro.base.itf.Entry;
import com.drariro.base.itf.ILogger;
import com.drariro.base.utils.AndroidContextUtil;
import com.drariro.base.utils.DirUtil;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.NativeLoader;

import java.io.File;
import java.util.Objects;

@Keep
class DrariRoRuntimeContextNative {

    private static final String TAG = "DrariRoRuntimeContextNative";

    public static final String EVENT_UPGRADE = "e_app_upgrade";
    public static final String EVENT_UNINSTALL = "e_app_uninstall";
    public static final String EVENT_SOFT_BUS_CONFIG = "e_softbus_config";
    public static final String EVENT_SCREEN_STATE = "e_screen_state";

    public static final int ACCOUNT_ADD = 1;
    public static final int ACCOUNT_REMOVE = 2;

    /**
     * Single-bit values, so they can be combined: FLAG_USE_IDM_BUS | FLAG_USE_MOCK_BUS equals 3.
     */
    public static final int FLAG_USE_IDM_BUS = 0x1;
    public static final int FLAG_USE_MOCK_BUS = 0x2;

    /**
     * 初始化时候所需要的参数
     */
    @Keep()
    static class Config {

        /**
         * Public final fields set once from the Builder; properties holds the same array reference
         * the Builder was given.
         */
        public final String deviceId;
        public final String vendor;
        public final int deviceCategory;
        public final ILogger logger;
        public final String dataDir;
        public final String cacheDir;
        public final int systemVersionCode;
        public final String productModel;
        public final String productName;
        public final String region;
        public final String deviceName;
        public final Entry[] properties;

        /**
         * Private, so in the shown code only Builder.build creates a Config, after its checks
         * pass.
         */
        private Config(Builder b) {
            this.deviceCategory = b.deviceCategory;
            this.deviceId = b.deviceId;
            this.vendor = b.vendor;
            this.logger = b.logger;
            this.dataDir = b.dataDir;
            this.cacheDir = b.cacheDir;
            this.systemVersionCode = b.systemVersionCode;
            this.productModel = b.productModel;
            this.productName = b.productName;
            this.region = b.region;
            this.properties = b.properties;
            this.deviceName = b.deviceName;
        }

        public static class Builder {

            /**
             * 0 means unset and build rejects it, so setDeviceCategory must be called with a
             * nonzero value.
             */
            private int deviceCategory = 0;
            private String deviceId;
            private String vendor;
            private ILogger logger;
            /**
             * These final fields are filled from the Context, system properties and Build at
             * construction and have no setters.
             */
            private final String dataDir;
            private final String cacheDir;
            private final int systemVersionCode;
            private final String productModel;
            private final String productName;
            private final String region;
            private String deviceName;
            private Entry[] properties;

            public Builder(Context ctx) {
                Objects.requireNonNull(ctx);
                // Uses a drariro_runtime subfolder under the app's files and cache directories;
                // the stored value is the path string DirUtil.ensureDir returns.
                this.dataDir = DirUtil.ensureDir(new File(ctx.getFilesDir(), "drariro_runtime"));
                this.cacheDir = DirUtil.ensureDir(new File(ctx.getCacheDir(), "drariro_runtime"));
                // -1 is the default passed for when this property lookup yields no value.
                this.systemVersionCode = AndroidContextUtil.getIntProperty("ro.miui.ui.version.code", -1);
                this.productModel = Build.MODEL;
                this.productName = Build.PRODUCT;
                this.region = detectRegion();
            }

            /**
             * Prefers ro.product.locale.region and reads ro.miui.region only when that lookup
             * returns null; a non-null first value is returned as is, even if empty.
             */
            static String detectRegion() {
                final String sysRegion = AndroidContextUtil.getSystemProperty("ro.product.locale.region", null);
                if (sysRegion != null) {
                    return sysRegion;
                } else {
                    return AndroidContextUtil.getSystemProperty("ro.miui.region", "");
                }
            }

            public Builder setDeviceCategory(int value) {
                this.deviceCategory = value;
                return this;
            }

            public Builder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public Builder setDeviceName(String deviceName) {
                this.deviceName = deviceName;
                return this;
            }

            public Builder setVendor(String vendor) {
                this.vendor = vendor;
                return this;
            }

            /**
             * 日志输出接口
             */
            public Builder setLogger(ILogger logger) {
                this.logger = logger;
                return this;
            }

            /**
             * 初始化信息
             */
            public Builder setProperties(Entry[] properties) {
                this.properties = properties;
                return this;
            }

            /**
             * Checks run in order: a zero category throws IllegalStateException, then a null
             * deviceId, vendor or logger throws NullPointerException carrying that field name.
             * deviceName and properties may stay null.
             */
            public Config build() {
                // 设备类型为 0 表示未配置
                if (this.deviceCategory == 0) {
                    throw new IllegalStateException("need config validate device category.");
                }
                Objects.requireNonNull(this.deviceId, "deviceId");
                Objects.requireNonNull(this.vendor, "vendor");
                Objects.requireNonNull(this.logger, "logger");
                return new Config(this);
            }
        }

    }

    /**
     * 安装
     */
    native int install(@NonNull RuntimeEnv env, @NonNull Config config);

    /**
     * 是否安装成功
     *
     * @return true为安装，false为未安装
     */
    native boolean isInstalled();

    /**
     * 卸载
     */
    native void uninstall();

    /**
     * 获取runtime 版本
     *
     * @return 返回版本号
     */
    native String getVersionName();

    /**
     * 发送一个事件
     */
    private native int onEvent(String key, int state, String extra);

    /**
     * 当账号切换的时候发送事件
     *
     * @param state 状态 1为添加，2为删除
     */
    native void onAccountPostChange(int state);

    /**
     * Does nothing when the runtime is not installed; any exception, including the
     * NullPointerException for a null key, is logged rather than thrown.
     */
    void sendEvent(String key, int state, String extra) {
        if (isInstalled()) {
            try {
                Objects.requireNonNull(key);
                onEvent(key, state, extra);
            } catch (Exception e) {
                Logger2.errorWithCause(TAG, e, "send event exception");
            }
        }
    }

    /**
     * Each instance loads idmsdk and then milinkrt before any of its native methods can be called.
     */
    DrariRoRuntimeContextNative() {
        // 加载两个库
        NativeLoader.loadLibraryOnce("idmsdk");
        NativeLoader.loadLibraryOnce("milinkrt");
    }

}
