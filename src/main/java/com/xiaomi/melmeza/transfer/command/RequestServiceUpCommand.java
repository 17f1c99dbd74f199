/*
 * Describes a request command as an ordered list of typed fields. The fields are two version
 * numbers, a device info bean, a service type, a zeroed reserved value, an extra-size count and an
 * extra bean whose type depends on the service type. The constructor fixes this order in the
 * inherited fieldList. Getters and setters read and write the field objects directly, and setExtra
 * keeps extraSize in step with the extra bean's length.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfoUp;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RequestServiceUpCommand extends AbstractCommand {
    private CommandIntegerField majorVersion = new CommandIntegerField("majorVersion", 4);
    private CommandIntegerField subVersion = new CommandIntegerField("subVersion", 4);
    private CommandBeanField<DeviceInfoUp> deviceInfo = new CommandBeanField<>("deviceInfo", new IBeanCreator<DeviceInfoUp>() {
        @Override
        public DeviceInfoUp onCreateBean() {
            return BeanFactory.createDeviceInfoUp();
        }
    });
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 8);
    private CommandIntegerField extraSize = new CommandIntegerField("extraSize", 8);
    /**
     * The creator reads serviceType at the moment the bean is built, so serviceType must already
     * hold its value; it sits ahead of extra in fieldList.
     */
    private CommandBeanField<RequestServiceExtra> extra = new CommandBeanField<>("extra", new IBeanCreator<RequestServiceExtra>() {
        @Override
        public RequestServiceExtra onCreateBean() {
            return BeanFactory.createRequestServiceExtra(serviceType.get());
        }
    });

    RequestServiceUpCommand(int classId){
        super(classId);

        // No setter exists for reserved, so this class leaves it at 0.
        reserved.set(0);

        fieldList.add(majorVersion);
        fieldList.add(subVersion);
        fieldList.add(deviceInfo);
        fieldList.add(serviceType);
        fieldList.add(reserved);
        fieldList.add(extraSize);
        fieldList.add(extra);
    }

    public DeviceInfoUp getDeviceInfoUp(){
        return deviceInfo.get();
    }

    public RequestServiceExtra getExtra(){
        return extra.get();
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

    public void setExtra(RequestServiceExtra extra){
        this.extra.set(extra);
        // Rounds the length up to a whole count of eights: length 13 gives (13+7)/8 = 2, and
        // length 16 also gives 2. A null extra cannot pass this line, since getLength is called on
        // it.
        extraSize.set((extra.getLength()+0x07)/0x08);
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
