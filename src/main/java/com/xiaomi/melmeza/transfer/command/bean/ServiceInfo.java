/*
 * Service entry holding a type integer and a list of ServiceFormatInfo beans, whose entries are
 * created through BeanFactory. createDefault gives a bean with only a type set and an empty format
 * list.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;
import com.xiaomi.melmeza.transfer.command.field.CommandListBeanField;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfo extends AbstractCommandBean {
    private CommandIntegerField type = new CommandIntegerField("type", 4);
    private CommandListBeanField<ServiceFormatInfo> formatInfoList =
            new CommandListBeanField<>("formatInfoList", new CommandIntegerField("formatCount", 4), new IBeanCreator<ServiceFormatInfo>() {
                @Override
                public ServiceFormatInfo onCreateBean() {
                    return BeanFactory.createServiceFormatInfo();
                }
            });

    public ServiceInfo() {
        this.mFieldList.add(this.type);
    }

    /**
     * Sets a new empty ArrayList, so getFormatInfoList on the result returns an empty list rather
     * than the field's initial value. The type argument is stored unchanged.
     */
    public static ServiceInfo createDefault(int serviceInfoType) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setType(serviceInfoType);
        serviceInfo.setFormatInfoList(new ArrayList<>());
        return serviceInfo;
    }

    public List<ServiceFormatInfo> getFormatInfoList() {
        return this.formatInfoList.get();
    }

    public int getType() {
        return this.type.get().intValue();
    }

    public void setFormatInfoList(List<ServiceFormatInfo> list) {
        this.formatInfoList.set(list);
    }

    public void setType(int num) {
        this.type.set(Integer.valueOf(num));
    }
}
