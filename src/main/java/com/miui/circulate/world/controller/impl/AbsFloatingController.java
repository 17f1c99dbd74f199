/*
 * Abstract controller whose subclasses must report a media type, which DeviceController uses to
 * match attached content.
 */
package com.miui.circulate.world.controller.impl;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.controller.AbsController;

public abstract class AbsFloatingController<DATA> extends AbsController<DATA> {

    public AbsFloatingController(ComponentActivity context) {
        super(context);
    }

    public abstract String getMediaType();
}
