/*
 * Video protocol controller whose register and unregister both do nothing, so listeners passed to
 * it are never stored.
 */
package com.miui.circulate.api.protocol.video;

import com.miui.circulate.api.protocol.IServiceController;
import com.miui.circulate.api.protocol.IServiceNotify;

public class VideoServiceControl implements IServiceController {
    @Override
    public void registerServiceNotify(IServiceNotify serviceNotify) {

    }

    @Override
    public void unRegisterServiceNotify(IServiceNotify serviceNotify) {

    }
}
