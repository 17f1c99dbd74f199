/*
 * Response command holding a list of device info beans followed by a zeroed reserved value. The
 * list field is paired with its own deviceCount integer field and builds each element through
 * BeanFactory.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.DeviceInfo;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandListBeanField;

import java.util.List;

public class RespondDeviceListCommand extends AbstractCommand{
    /**
     * The deviceCount field is handed to the list field and is not added to fieldList here.
     */
    private CommandListBeanField<DeviceInfo> deviceInfoList = new CommandListBeanField<>("deviceInfoList", new CommandIntegerField("deviceCount", 16), new IBeanCreator<DeviceInfo>() {
        @Override
        public DeviceInfo onCreateBean() {
            return BeanFactory.createDeviceInfo();
        }
    });
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 16);

    RespondDeviceListCommand(int classId){
        super(classId);

        // No setter exists for reserved, so this class leaves it at 0.
        reserved.set(0);

        fieldList.add(deviceInfoList);
        fieldList.add(reserved);
    }

    public List<DeviceInfo> getDeviceInfoList(){
        return deviceInfoList.get();
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceInfoList){
        this.deviceInfoList.set(deviceInfoList);
    }
}
