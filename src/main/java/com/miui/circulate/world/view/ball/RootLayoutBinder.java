/*
 * An abstract MembersInjector of RootLayout whose static setter places a DeviceListAnimator in the
 * given instance's expandController field.
 */
package com.miui.circulate.world.view.ball;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

import dagger.MembersInjector;

public abstract class RootLayoutBinder implements MembersInjector<RootLayout> {
    public static void setDeviceListCallback(RootLayout instance, DeviceListAnimator deviceListAnimator){
        instance.expandController = deviceListAnimator;
    };
}
