/*
 * MiracastService variant with service type 4 that builds quick request extras; play type 1 and
 * plain responses are inherited.
 */
package com.xiaomi.melmeza.service.miracast;

public class MiracastQuickService extends MiracastService {
    public MiracastQuickService() {
        super();
    }

    @Override
    public MiracastRequestExtra newRequestServiceExtraInstance() {
        return new MiracastQuickRequestExtra();
    }

    @Override
    public int getServiceType() {
        return 4;
    }
}
