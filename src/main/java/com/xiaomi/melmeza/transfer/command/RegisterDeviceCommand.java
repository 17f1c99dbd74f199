/*
 * Command that registers a device. It carries a version pair, a device id, a device type and a
 * counted list of ServiceInfo beans. Fields go on the wire in constructor order: 4-bit major
 * version, 4-bit sub version, 16-bit id, 4-bit type, then the list.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandListBeanField;

import java.util.List;

public class RegisterDeviceCommand extends AbstractCommand {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private CommandIntegerField deviceType = new CommandIntegerField("deviceType", 4);

    /**
     * The list is prefixed by a 4-bit serviceCount, which can express at most 15 entries. The
     * creator supplies each new ServiceInfo through BeanFactory.
     */
    private CommandListBeanField<ServiceInfo> serviceInfoList = new CommandListBeanField<>("serviceInfoList",
            new CommandIntegerField("serviceCount", 4), new IBeanCreator<ServiceInfo>() {
        @Override
        public ServiceInfo onCreateBean() {
            return BeanFactory.createServiceInfo();
        }
    });

    RegisterDeviceCommand(int type) {
        // The fixed part before the list is 4 + 4 + 16 + 4 = 28 bits.
        super(type);
        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceId);
        fieldList.add(deviceType);
        // The list goes last because its size varies.
        fieldList.add(serviceInfoList);
    }

    public int getDeviceId() {
        return deviceId.get();
    }

    public int getDeviceType() {
        return deviceType.get();
    }

    public int getMajorVersion() {
        return majorVersion.get();
    }

    public List<ServiceInfo> getServiceInfoList() {
        return serviceInfoList.get();
    }

    public int getSubVersion() {
        return subVersion.get();
    }

    public void setDeviceId(int deviceId) {
        this.deviceId.set(deviceId);
    }

    public void setDeviceType(int deviceType) {
        this.deviceType.set(deviceType);
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion.set(majorVersion);
    }

    /**
     * The list's size changes the payload length, which is recomputed from the fields at encode
     * time.
     */
    public void setServiceInfoList(List<ServiceInfo> serviceInfoList) {
        this.serviceInfoList.set(serviceInfoList);
    }

    public void setSubVersion(int subVersion) {
        this.subVersion.set(subVersion);
    }
}
