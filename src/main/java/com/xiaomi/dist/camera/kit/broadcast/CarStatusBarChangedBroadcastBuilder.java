/*
 * Builder with a null context and no setters, constructible only from the package or from
 * subclasses.
 */
package com.xiaomi.dist.camera.kit.broadcast;

public class CarStatusBarChangedBroadcastBuilder extends CameraBroadcast.Builder{

    protected CarStatusBarChangedBroadcastBuilder() {
        super(null);
    }

}
