/*
 * Extended device description. Its first eight fields match DeviceInfo exactly: same names,
 * constructor arguments and order. It then adds discType, clientDeviceState, deviceModel,
 * mirrorMode and customProperties. The constructor's add order is the wire order, so the leading
 * part of this bean's encoding follows DeviceInfo's layout field for field. Every accessor reads
 * or writes its field object directly, boxing ints on set and unboxing on get.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandListBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

import java.util.List;

public class DeviceInfoUp extends AbstractCommandBean {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private CommandIntegerField deviceType = new CommandIntegerField("deviceType", 8);
    /**
     * The list field gets a serviceCount integer field and a creator that makes ServiceInfo beans
     * through BeanFactory. This matches the list field in DeviceInfo, so both beans build their
     * service entries the same way.
     */
    private CommandListBeanField<ServiceInfo> serviceInfoList = new CommandListBeanField<>("serviceInfoList", new CommandIntegerField("serviceCount", 4), new IBeanCreator<ServiceInfo>() {
        @Override
        public ServiceInfo onCreateBean() {
            return BeanFactory.createServiceInfo();
        }
    });
    private CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private CommandStringField deviceName = new CommandStringField("deviceName", 256);
    private CommandStringField deviceDesc = new CommandStringField("deviceDesc", 256);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 16);
    /**
     * The fields from here on exist only in this bean. They are added after reserved, so the eight
     * leading fields keep DeviceInfo's order and these five come last in the encoding.
     */
    private CommandIntegerField discType = new CommandIntegerField("discType", 8);
    private CommandIntegerField clientDeviceState = new CommandIntegerField("clientDeviceState", 8);
    private CommandStringField deviceModel = new CommandStringField("deviceModel", 256);
    private CommandStringField mirrorMode = new CommandStringField("mirrorMode", 128);
    private CommandStringField customProperties = new CommandStringField("customProperties", 256);

    public DeviceInfoUp() {
        // reserved has no setter, so the 0 stored here is what gets written unless a read
        // overwrites it.
        this.reserved.set(Integer.valueOf(0));
        // This sequence fixes the encoding order. New fields have to be appended at the end to
        // keep the prefix shared with DeviceInfo, and removing or swapping an entry shifts every
        // field after it.
        this.mFieldList.add(this.majorVersion);
        this.mFieldList.add(this.subVersion);
        this.mFieldList.add(this.deviceType);
        this.mFieldList.add(this.serviceInfoList);
        this.mFieldList.add(this.deviceId);
        this.mFieldList.add(this.deviceName);
        this.mFieldList.add(this.deviceDesc);
        this.mFieldList.add(this.reserved);
        this.mFieldList.add(this.discType);
        this.mFieldList.add(this.clientDeviceState);
        this.mFieldList.add(this.deviceModel);
        this.mFieldList.add(this.mirrorMode);
        this.mFieldList.add(this.customProperties);
    }

    public int getClientDeviceState() {
        return this.clientDeviceState.get().intValue();
    }

    public String getCustomProperties() {
        return this.customProperties.get();
    }

    public String getDeviceDesc() {
        return this.deviceDesc.get();
    }

    public int getDeviceId() {
        return this.deviceId.get().intValue();
    }

    public String getDeviceModel() {
        return this.deviceModel.get();
    }

    public String getDeviceName() {
        return this.deviceName.get();
    }

    public int getDeviceType() {
        return this.deviceType.get().intValue();
    }

    public int getDiscType() {
        return this.discType.get().intValue();
    }

    public int getMajorVersion() {
        return this.majorVersion.get().intValue();
    }

    public String getMirrorMode() {
        return this.mirrorMode.get();
    }

    /**
     * Returns the field object's current list, such as the one last passed to setServiceInfoList.
     */
    public List<ServiceInfo> getServiceInfoList() {
        return this.serviceInfoList.get();
    }

    public int getSubVersion() {
        return this.subVersion.get().intValue();
    }

    public void setClientDeviceState(int i) {
        this.clientDeviceState.set(Integer.valueOf(i));
    }

    public void setCustomProperties(String str) {
        this.customProperties.set(str);
    }

    public void setDeviceDesc(String str) {
        this.deviceDesc.set(str);
    }

    public void setDeviceId(int i) {
        this.deviceId.set(Integer.valueOf(i));
    }

    public void setDeviceModel(String str) {
        this.deviceModel.set(str);
    }

    public void setDeviceName(String str) {
        this.deviceName.set(str);
    }

    public void setDeviceType(int i) {
        this.deviceType.set(Integer.valueOf(i));
    }

    public void setDiscType(int i) {
        this.discType.set(Integer.valueOf(i));
    }

    public void setMajorVersion(int i) {
        this.majorVersion.set(Integer.valueOf(i));
    }

    public void setMirrorMode(String str) {
        this.mirrorMode.set(str);
    }

    public void setServiceInfoList(List<ServiceInfo> list) {
        this.serviceInfoList.set(list);
    }

    public void setSubVersion(int i) {
        this.subVersion.set(Integer.valueOf(i));
    }
}
