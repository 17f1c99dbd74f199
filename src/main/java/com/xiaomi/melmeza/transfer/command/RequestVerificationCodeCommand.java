/*
 * Request command carrying two version numbers, a device info bean, a service type and a
 * verification code. The constructor appends the five fields to the inherited fieldList in
 * declaration order, which fixes their sequence. Getters and setters only read or write the
 * matching field object. No value depends on another, so the setters may be called in any order.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfoUp;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RequestVerificationCodeCommand extends AbstractCommand {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    /**
     * The device info bean is made by BeanFactory through a creator taking no input, so it does
     * not depend on other fields.
     */
    private CommandBeanField<DeviceInfoUp> deviceInfo = new CommandBeanField<>("deviceInfo", new IBeanCreator<DeviceInfoUp>() {
        @Override
        public DeviceInfoUp onCreateBean() {
            return BeanFactory.createDeviceInfoUp();
        }
    });
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);
    private CommandIntegerField verifyCode = new CommandIntegerField("verifyCode", 16);

    /**
     * Appends fields in declaration order; moving an add call changes the field sequence the base
     * class holds.
     */
    RequestVerificationCodeCommand(int classId) {
        super(classId);

        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceInfo);
        fieldList.add(serviceType);
        fieldList.add(verifyCode);
    }

    public DeviceInfoUp getDeviceInfo() {
        return deviceInfo.get();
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

    public int getVerifyCode() {
        return verifyCode.get();
    }

    public void setDeviceInfo(DeviceInfoUp deviceInfo) {
        this.deviceInfo.set(deviceInfo);
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion.set(majorVersion);
    }

    public void setServiceType(int serviceType) {
        this.serviceType.set(serviceType);
    }

    public void setSubVersion(int subVersion) {
        this.subVersion.set(subVersion);
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode.set(verifyCode);
    }
}
