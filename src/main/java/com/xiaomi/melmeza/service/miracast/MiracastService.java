/*
 * Default Miracast service: service type 1, play type 1, and plain request and response extras
 * holding only mac and p2pMac. Subclasses override getServiceType and the request factory.
 */
package com.xiaomi.melmeza.service.miracast;

import com.xiaomi.melmeza.service.IMelmeZaService;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;

public class MiracastService implements IMelmeZaService<MiracastRequestExtra, MiracastResponseExtra> {
    public MiracastService() {
    }

    @Override
    public MiracastRequestExtra newRequestServiceExtraInstance() {
        return new MiracastRequestExtra();
    }

    @Override
    public MiracastResponseExtra newRespondServiceExtraInstance() {
        return new MiracastResponseExtra();
    }

    @Override
    public int getPlayType() {
        return 1;
    }

    @Override
    public ServiceInfo getServiceInfo() {
        // Calls the overridable getServiceType(), so subclasses get info for their own type
        // without overriding this method.
        return ServiceInfo.createDefault(getServiceType());
    }

    @Override
    public int getServiceType() {
        return 1;
    }
}
