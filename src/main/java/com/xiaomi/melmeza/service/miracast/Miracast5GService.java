/*
 * MiracastService variant with service type 6 whose requests use the quick extra; responses and
 * play type 1 are inherited unchanged.
 */
package com.xiaomi.melmeza.service.miracast;

public class Miracast5GService extends MiracastService {
    public Miracast5GService() {
        super();
    }

    @Override
    public MiracastRequestExtra newRequestServiceExtraInstance() {
        return new MiracastQuickRequestExtra();
    }

    @Override
    public int getServiceType() {
        return 6;
    }
}
