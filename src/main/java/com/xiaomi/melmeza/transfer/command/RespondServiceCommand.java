/*
 * Response command with a device id, service type, respond code, delay, zeroed reserved value,
 * extra-size count and an extra bean whose type is chosen from the service type. The constructor
 * fixes this order in the inherited fieldList, and setExtra sets both the bean and extraSize from
 * the bean's length. The other setters and all getters pass values straight to the matching field
 * object.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RespondServiceCommand extends AbstractCommand{
    private CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);
    private CommandIntegerField respondCode = new CommandIntegerField("respondCode", 8);
    private CommandIntegerField delay = new CommandIntegerField("delay", 8);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 16);
    private CommandIntegerField extraSize = new CommandIntegerField("extraSize", 8);
    /**
     * The creator reads serviceType when it runs, so the extra bean's type follows whatever
     * serviceType holds then; serviceType precedes extra in fieldList.
     */
    private CommandBeanField<RespondServiceExtra> extra = new CommandBeanField<>("extra", new IBeanCreator<RespondServiceExtra>() {
        @Override
        public RespondServiceExtra onCreateBean() {
            return BeanFactory.createResponseServiceExtra(serviceType.get());
        }
    });

    RespondServiceCommand(int classId){
        super(classId);

        // Zeroed here; the class offers no setter for it.
        reserved.set(0);

        fieldList.add(deviceId);
        fieldList.add(serviceType);
        fieldList.add(respondCode);
        fieldList.add(delay);
        fieldList.add(reserved);
        fieldList.add(extraSize);
        fieldList.add(extra);
    }

    public int getDelay() {
        return delay.get();
    }

    public int getDeviceId() {
        return deviceId.get();
    }

    public RespondServiceExtra getExtra() {
        return extra.get();
    }

    public int getRespondCode() {
        return respondCode.get();
    }

    public int getServiceType() {
        return serviceType.get();
    }

    public void setDelay(int delay) {
        this.delay.set(delay);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId.set(deviceId);
    }

    public void setExtra(RespondServiceExtra extra) {
        this.extra.set(extra);
        // Ceiling division by 8: a length of 9 gives (9+7)/8 = 2. Within this class only this
        // setter updates extraSize.
        extraSize.set((extra.getLength()+0x07)/0x08);
    }

    public void setRespondCode(int respondCode) {
        this.respondCode.set(respondCode);
    }

    public void setServiceType(int serviceType) {
        this.serviceType.set(serviceType);
    }
}
