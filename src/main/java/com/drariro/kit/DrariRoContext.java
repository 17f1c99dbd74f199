package com.drariro.kit;

import android.content.Context;
import android.os.Bundle;

import miuix.arch.component.AppComponentManager;

/**
 * The app's handle on the installed kit: Installer installs the kit core once per process, and
 * require hands out the managers the kit registered in KitServiceRegistry.
 */
public final class DrariRoContext {

    private static volatile DrariRoContext sInstance;

    /** The components whose "register_manager" port registers a manager; sessions before publishers. */
    private static final String[] MANAGER_COMPONENTS = {
            "session_manager", "team_upgrade", "device_manager", "app_manager", "publisher_manager"};

    private DrariRoContext() {
    }

    public static boolean hasDrariRoContext() {
        return sInstance != null;
    }

    /**
     * Throws until an Installer has installed the kit.
     */
    public static DrariRoContext getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("please call Installer install first");
        }
        return sInstance;
    }

    /**
     * The kit's manager of the type; throws when the kit registered none.
     */
    public <T> T require(Class<T> type) {
        T manager = KitServiceRegistry.getInstance().getService(type);
        if (manager == null) {
            throw new IllegalStateException("no drariro manager for " + type.getName());
        }
        return manager;
    }

    public static final class Installer {
        private final Context context;
        private int flags;

        public Installer(Context context) {
            this.context = context;
        }

        public Installer addFlag(int flag) {
            flags |= flag;
            return this;
        }

        /**
         * Installs the kit core through the "drariro.kit" component manager; throws when it is
         * already installed or the core reports a non-zero code.
         */
        public DrariRoContext install() {
            synchronized (DrariRoContext.class) {
                if (sInstance != null) {
                    throw new IllegalStateException("Repeat install DrariRoContext");
                }
                KitServiceRegistry.getInstance().attach(context);
                AppComponentManager manager = AppComponentManager.get("drariro.kit");
                Object result = manager == null ? null : manager.callTask("native_core", "install", flags);
                int code = result instanceof Bundle ? ((Bundle) result).getInt("code", -1) : -1;
                if (code != 0) {
                    throw new IllegalStateException("install drariro kit fail, code " + code);
                }
                // The managers register once the core is installed.
                for (String component : MANAGER_COMPONENTS) {
                    manager.callTask(component, "register_manager", null);
                }
                sInstance = new DrariRoContext();
                return sInstance;
            }
        }

        public DrariRoContext installIfNeed() {
            synchronized (DrariRoContext.class) {
                return sInstance != null ? sInstance : install();
            }
        }
    }
}
