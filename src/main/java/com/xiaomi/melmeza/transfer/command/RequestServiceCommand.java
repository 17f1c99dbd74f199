/*
 * Command asking a peer to start a service. It carries the versions, a DeviceInfo bean, the
 * service type, a reserved byte, the extra's size in bytes, and then the service-specific extra.
 * The extra's concrete class is chosen from serviceType, so serviceType must hold its value before
 * the extra bean is created.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfo;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RequestServiceCommand extends AbstractCommand {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private CommandBeanField<DeviceInfo> deviceInfo = new CommandBeanField<>("deviceInfo",
            new IBeanCreator<DeviceInfo>() {
                @Override
                public DeviceInfo onCreateBean() {
                    return BeanFactory.createDeviceInfo();
                }
            });
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 8);
    private CommandIntegerField extraSize = new CommandIntegerField("extraSize", 8);
    private CommandBeanField<RequestServiceExtra> extra = new CommandBeanField<>("extra",
            new IBeanCreator<RequestServiceExtra>() {
                @Override
                public RequestServiceExtra onCreateBean() {
                    // Reads serviceType when the bean is made. During reading, serviceType comes
                    // before extra in fieldList, so it already holds the received value.
                    return BeanFactory.createRequestServiceExtra(serviceType.get());
                }
            });

    RequestServiceCommand(int type) {
        super(type);
        // Pinned to 0 so the reserved byte has a defined value when encoding.
        reserved.set(0);

        // This order is the wire order: 4 + 4 bits of version, the device bean, then three 8-bit
        // fields before the extra.
        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceInfo);
        fieldList.add(serviceType);
        fieldList.add(reserved);
        fieldList.add(extraSize);
        fieldList.add(extra);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo.get();
    }

    public RequestServiceExtra getExtra() {
        return extra.get();
    }

    public int getMajorVersion() {
        return majorVersion.get();
    }

    public int getServiceType() {
        return serviceType.get();
    }

    public int getSubVersion() {
        return subVersion.get();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo.set(deviceInfo);
    }

    public void setExtra(RequestServiceExtra extra) {
        this.extra.set(extra);
        // Rounds the extra's bit length up to bytes: a 680-bit extra gives (680 + 7) / 8 = 85.
        // Only this setter updates extraSize, and extra must be non-null because getLength is
        // called on it.
        extraSize.set((extra.getLength() + 7) / 8);
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion.set(majorVersion);
    }

    /**
     * Leaves any extra already set, and extraSize, unchanged.
     */
    public void setServiceType(int serviceType) {
        this.serviceType.set(serviceType);
    }

    public void setSubVersion(int subVersion) {
        this.subVersion.set(subVersion);
    }
}
