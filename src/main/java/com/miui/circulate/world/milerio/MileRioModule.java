package com.miui.circulate.world.milerio;

import app.translate.ModuleMarker;

public abstract class MileRioModule implements ModuleMarker {

    /**
     * Returns a new instance on every call, with none of its fields set.
     */
    public static MileRioDeviceManager provideMileRioDeviceManager() {
        return new MileRioDeviceManager();
    }
}
