/*
 * Service with service type 7 and play type 6 that reuses the Miracast extras. Both factories
 * return the quick variants, so requests carry mac, p2pMac, p2p_ssid, p2p_psk and p2p_freq, and
 * responses carry the same fields minus p2p_freq.
 */
package com.xiaomi.melmeza.service;

import com.xiaomi.melmeza.service.miracast.MiracastQuickRequestExtra;
import com.xiaomi.melmeza.service.miracast.MiracastQuickResponseExtra;
import com.xiaomi.melmeza.service.miracast.MiracastRequestExtra;
import com.xiaomi.melmeza.service.miracast.MiracastResponseExtra;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;

public class WearService implements IMelmeZaService<MiracastRequestExtra, MiracastResponseExtra> {

    @Override
    public MiracastRequestExtra newRequestServiceExtraInstance() {
        return new MiracastQuickRequestExtra();
    }

    @Override
    public MiracastResponseExtra newRespondServiceExtraInstance() {
        return new MiracastQuickResponseExtra();
    }

    @Override
    public int getPlayType() {
        return 6;
    }

    @Override
    public ServiceInfo getServiceInfo() {
        // Built from getServiceType(), so the info is created for type 7.
        return ServiceInfo.createDefault(getServiceType());
    }

    @Override
    public int getServiceType() {
        return 7;
    }
}
