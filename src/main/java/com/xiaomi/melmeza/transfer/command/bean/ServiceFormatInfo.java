/*
 * One codec and format entry: codecId and formatType integers, followed by a nested description
 * bean whose concrete class depends on formatType. formatDesc is registered after formatType, so a
 * read fills formatType before the creator for formatDesc asks for it. Moving formatDesc earlier
 * in the list would leave the creator looking at the type value from before the read.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class ServiceFormatInfo extends AbstractCommandBean {
    private CommandIntegerField codecId;
    private CommandBeanField<ServiceFormatDesc> formatDesc;
    private CommandIntegerField formatType;

    public ServiceFormatInfo() {
        this.codecId = new CommandIntegerField("codecId", 8);
        this.formatType = new CommandIntegerField("formatType", 8);
        // the concrete description type depends on the formatType read before it
        this.formatDesc = new CommandBeanField<>("formatDesc", new IBeanCreator<ServiceFormatDesc>() {
            @Override
            public ServiceFormatDesc onCreateBean() {
                // For example, after formatType 1 is read this builds a ServiceFormatDescVideo. A
                // value of 4 would give the fieldless base class.
                return BeanFactory.createServiceFormatDesc(ServiceFormatInfo.this.formatType.get().intValue());
            }
        });
        this.mFieldList.add(this.codecId);
        this.mFieldList.add(this.formatType);
        this.mFieldList.add(this.formatDesc);
    }

    public int getCodecId() {
        return this.codecId.get().intValue();
    }

    public ServiceFormatDesc getFormatDesc() {
        return this.formatDesc.get();
    }

    public int getFormatType() {
        return this.formatType.get().intValue();
    }

    public void setCodecId(int codecId) {
        this.codecId.set(Integer.valueOf(codecId));
    }

    /**
     * Setting a description directly does not update formatType. The caller must set a matching
     * formatType, because that value is what picks the description class when the bean is read
     * back.
     */
    public void setFormatDesc(ServiceFormatDesc serviceFormatDesc) {
        this.formatDesc.set(serviceFormatDesc);
    }

    public void setFormatType(int formatType) {
        this.formatType.set(Integer.valueOf(formatType));
    }

    @Override
    public String toString() {
        return "ServiceFormatInfo{" +
                "codecId=" + codecId +
                ", formatType=" + formatType +
                ", formatDesc=" + formatDesc +
                ", mFieldList=" + mFieldList +
                '}';
    }
}
