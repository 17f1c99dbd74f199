/*
 * Response command carrying a device id, service type, respond code, delay, zeroed reserved value,
 * extra-size count, an extra bean typed by the service type, and a trailing verification code
 * state. The constructor appends the eight fields to the inherited fieldList in declaration order.
 * setExtra stores the bean and derives extraSize from its length, while every other setter and
 * getter passes its value straight to one field object.
 */
package com.xiaomi.melmeza.transfer.command;

import com.xiaomi.melmeza.transfer.command.bean.BeanFactory;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandBeanField;
import com.xiaomi.melmeza.transfer.command.field.CommandIntegerField;

public class RespondVerificationCodeCommand extends AbstractCommand {
    private CommandIntegerField deviceId = new CommandIntegerField("deviceId", 16);
    private CommandIntegerField serviceType = new CommandIntegerField("serviceType", 8);
    private CommandIntegerField respondCode = new CommandIntegerField("respondCode", 8);
    private CommandIntegerField delay = new CommandIntegerField("delay", 8);
    private CommandIntegerField reserved = new CommandIntegerField("reserved", 16);
    private CommandIntegerField extraSize = new CommandIntegerField("extraSize", 8);
    private CommandBeanField<RespondServiceExtra> extra = new CommandBeanField<>("extra", new IBeanCreator<RespondServiceExtra>() {
        @Override
        public RespondServiceExtra onCreateBean() {
            // Chooses the bean type from serviceType's current value, so serviceType must be
            // filled before the bean is created.
            return BeanFactory.createResponseServiceExtra(serviceType.get());
        }
    });
    /**
     * Appended after extra, so it ends the field sequence.
     */
    private CommandIntegerField verifyCodeState = new CommandIntegerField("verifyCodeState", 16);

    RespondVerificationCodeCommand(int classId) {
        super(classId);

        // Zeroed here; no setter exists for it.
        reserved.set(0);

        fieldList.add(deviceId);
        fieldList.add(serviceType);
        fieldList.add(respondCode);
        fieldList.add(delay);
        fieldList.add(reserved);
        fieldList.add(extraSize);
        fieldList.add(extra);
        fieldList.add(verifyCodeState);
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

    public int getVerifyCodeState() {
        return verifyCodeState.get();
    }

    public void setDelay(int delay) {
        this.delay.set(delay);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId.set(deviceId);
    }

    public void setExtra(RespondServiceExtra extra) {
        this.extra.set(extra);
        // Ceiling division by 8: length 1 gives (1+7)/8 = 1, length 8 gives 1, and length 0 gives
        // 0.
        extraSize.set((extra.getLength() + 0x07) / 0x08);
    }

    public void setRespondCode(int respondCode) {
        this.respondCode.set(respondCode);
    }

    public void setServiceType(int serviceType) {
        this.serviceType.set(serviceType);
    }

    public void setVerifyCodeState(int verifyCodeState) {
        this.verifyCodeState.set(verifyCodeState);
    }
}
