/*
 * Request command made of four fields: two version numbers, a device info bean built on demand by
 * BeanFactory, and a service type. The constructor appends them to the inherited fieldList in that
 * order, and the getters and setters pass values straight through to the field objects. It has no
 * reserved value and no extra bean, so no field's creation depends on serviceType.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfoUp;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RequestUpgradableP2PCommand extends AbstractCommand{
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    /**
     * The bean creator takes no input, so the device info bean does not depend on any other
     * field's value.
     */
    private CommandBeanField<DeviceInfoUp> deviceInfo = new CommandBeanField<>("deviceInfo", new IBeanCreator<DeviceInfoUp>() {
        @Override
        public DeviceInfoUp onCreateBean() {
            return BeanFactory.createDeviceInfoUp();
        }
    });
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);

    RequestUpgradableP2PCommand(int classId){
        super(classId);

        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceInfo);
        fieldList.add(serviceType);
    }

    public DeviceInfoUp getDeviceInfo(){
        return deviceInfo.get();
    }

    public int getMajorVersion(){
        return majorVersion.get();
    }

    public int getServiceType(){
        return serviceType.get();
    }

    public int getSubVersion(){
        return subVersion.get();
    }

    public void setDeviceInfo(DeviceInfoUp deviceInfo){
        this.deviceInfo.set(deviceInfo);
    }

    public void setMajorVersion(int majorVersion){
        this.majorVersion.set(majorVersion);
    }

    public void setServiceType(int serviceType){
        this.serviceType.set(serviceType);
    }

    public void setSubVersion(int subVersion){
        this.subVersion.set(subVersion);
    }
}
