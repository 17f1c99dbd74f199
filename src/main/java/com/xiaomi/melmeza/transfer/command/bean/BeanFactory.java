/*
 * Builds command beans for the creator callbacks in the bean classes. Service extras come from the
 * service registered for a type, with a plain bean as the fallback. Format descriptions are chosen
 * by the format type value.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.ServiceRegistry;
import com.xiaomi.melmeza.service.IMelmeZaService;

public class BeanFactory {
    private BeanFactory() {
    }

    public static DeviceInfo createDeviceInfo() {
        return new DeviceInfo();
    }

    public static DeviceInfoUp createDeviceInfoUp() {
        return new DeviceInfoUp();
    }

    /**
     * Asks the service registered under type for its own extra subclass. If no service is
     * registered, or the service returns null, a plain RequestServiceExtra is returned instead, so
     * the result is never null.
     */
    public static RequestServiceExtra createRequestServiceExtra(int type) {
        IMelmeZaService service = ServiceRegistry.getService(type);
        if (service != null) {
            RequestServiceExtra requestServiceExtra = service.newRequestServiceExtraInstance();
            if (requestServiceExtra != null) {
                return requestServiceExtra;
            }
        }

        return new RequestServiceExtra();
    }

    /**
     * Uses the same lookup and null fallback as the request side, calling the service's
     * respond-extra factory.
     */
    public static RespondServiceExtra createResponseServiceExtra(int type) {
        IMelmeZaService service = ServiceRegistry.getService(type);
        if (service != null) {
            RespondServiceExtra respondServiceExtra = service.newRespondServiceExtraInstance();
            if (respondServiceExtra != null) {
                return respondServiceExtra;
            }
        }

        return new RespondServiceExtra();
    }

    /**
     * For example, formatType 2 yields the audio description. Any value other than 1, 2 or 3, such
     * as 0, yields the base class, which registers no fields and so reads and writes nothing.
     */
    public static ServiceFormatDesc createServiceFormatDesc(int formatType) {
        switch (formatType) {
            case 1:
                return new ServiceFormatDescVideo();
            case 2:
                return new ServiceFormatDescAudio();
            case 3:
                return new ServiceFormatDescImage();
            default:
                return new ServiceFormatDesc();
        }
    }

    public static ServiceFormatInfo createServiceFormatInfo() {
        return new ServiceFormatInfo();
    }

    public static ServiceInfo createServiceInfo() {
        return new ServiceInfo();
    }
}
