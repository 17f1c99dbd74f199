/*
 * Wraps the native "drariro" library: the static block loads it when the class is first
 * initialized, and the native methods install, query and uninstall the kit context and receive
 * events. Config carries the logger, the process identity and two private directories into
 * install. It is built through ConfigBuilder, which needs withLogger before build.
 */
package com.drariro.kit;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.drariro.base.itf.ILogger;
import com.drariro.base.utils.ProcessIdentify;
import com.drariro.base.utils.DirUtil;
import com.drariro.base.utils.NativeLoader;

import java.io.File;
import java.util.Objects;

/**
 * native methods
 */
@Keep
class DrariRoContextNative {
    static {
        NativeLoader.loadLibraryOnce("drariro");
    }

    /**
     * Events are dropped silently while the native side reports not installed. A null event name
     * throws NullPointerException, and the int returned by onEvent is ignored.
     */
    void sendEvent(String event, int flags, String data) {
        if (!isInstalled()) {
            return;
        }
        onEvent(Objects.requireNonNull(event), flags, data);
    }

    native boolean isInstalled();

    native int install(
            @NonNull KitEnv kitEnv,
            @NonNull Config config);

    native void uninstall();

    native String getVersionName();

    private native int onEvent(String event, int flags, String data);

    @Keep
    public static class Config {
        public final ILogger logger;

        public final String processIdentify;
        public final String dataDir;
        public final String cacheDir;

        private Config(ConfigBuilder builder) {
            this.logger = builder.logger;
            this.processIdentify = builder.processIdentify;
            this.dataDir = builder.dataDir;
            this.cacheDir = builder.cacheDir;
        }

        static class ConfigBuilder {
            private final Context context;
            private final String processIdentify;
            private final String dataDir;
            private final String cacheDir;

            private ILogger logger;

            ConfigBuilder(Context context) {
                Objects.requireNonNull(context);
                this.context = context;
                // Both directories are created here when the builder is made, as a "drariro_kit"
                // folder under the files and cache dirs.
                this.dataDir = DirUtil.ensureDir(new File(context.getFilesDir(), "drariro_kit"));
                this.cacheDir = DirUtil.ensureDir(new File(context.getCacheDir(), "drariro_kit"));
                // The process identity is captured once, as a string, for the process that builds
                // the config.
                this.processIdentify = ProcessIdentify.get(context).toString();
            }

            ConfigBuilder withLogger(ILogger logger) {
                this.logger = logger;
                return this;
            }

            Config build() {
                // build throws NullPointerException unless withLogger was first called with a
                // non-null logger.
                Objects.requireNonNull(logger);
                return new Config(this);
            }
        }
    }
}
