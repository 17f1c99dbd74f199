/*
 * Device description command bean: a major and sub version, device type, a list of service
 * descriptions, id, name, description and a reserved value. They are serialized in the order the
 * constructor adds them, and every getter and setter goes straight to its backing field object.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandListBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

import java.util.List;

public class DeviceInfo extends AbstractCommandBean {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private CommandIntegerField deviceType = new CommandIntegerField("deviceType", 8);
    /**
     * The list field is given a serviceCount integer field and a creator that returns new
     * ServiceInfo beans from BeanFactory. This lets the list field make entries without naming
     * their class itself.
     */
    private CommandListBeanField<ServiceInfo> serviceInfoList = new CommandListBeanField<>(
            "serviceInfoList",
            new CommandIntegerField("serviceCount", 4),
            new IBeanCreator<ServiceInfo>() {
                @Override
                public ServiceInfo onCreateBean() {
                    return BeanFactory.createServiceInfo();
                }
            });

    private CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private CommandStringField deviceName = new CommandStringField("deviceName", 256);
    private CommandStringField deviceDesc = new CommandStringField("deviceDesc", 256);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 16);

    public DeviceInfo() {
        // No setter touches reserved, so it keeps 0 unless a read replaces it. The other fields
        // start with whatever their field objects hold by default.
        reserved.set(0);
        // This add order is the wire order for read, write and getLength. Reordering or inserting
        // here changes the format that both sides of the exchange must agree on.
        mFieldList.add(majorVersion);
        mFieldList.add(subVersion);
        mFieldList.add(deviceType);
        mFieldList.add(serviceInfoList);
        mFieldList.add(deviceId);
        mFieldList.add(deviceName);
        mFieldList.add(deviceDesc);
        mFieldList.add(reserved);
    }

    public String getDeviceDesc() {
        return this.deviceDesc.get();
    }

    public int getDeviceId() {
        return this.deviceId.get().intValue();
    }

    public String getDeviceName() {
        return this.deviceName.get();
    }

    public int getDeviceType() {
        return this.deviceType.get().intValue();
    }

    public int getMajorVersion() {
        return this.majorVersion.get().intValue();
    }

    /**
     * Returns whatever list the field object currently holds, for example the one passed to
     * setServiceInfoList.
     */
    public List<ServiceInfo> getServiceInfoList() {
        return this.serviceInfoList.get();
    }

    public int getSubVersion() {
        return this.subVersion.get().intValue();
    }

    public void setDeviceDesc(String str) {
        this.deviceDesc.set(str);
    }

    public void setDeviceId(int num) {
        this.deviceId.set(Integer.valueOf(num));
    }

    public void setDeviceName(String str) {
        this.deviceName.set(str);
    }

    public void setDeviceType(int num) {
        this.deviceType.set(Integer.valueOf(num));
    }

    public void setMajorVersion(int num) {
        this.majorVersion.set(Integer.valueOf(num));
    }

    public void setServiceInfoList(List<ServiceInfo> list) {
        this.serviceInfoList.set(list);
    }

    public void setSubVersion(int num) {
        this.subVersion.set(Integer.valueOf(num));
    }
}
