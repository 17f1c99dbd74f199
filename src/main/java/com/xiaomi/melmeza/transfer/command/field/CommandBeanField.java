/*
 * Wraps a nested bean as a field, hands reading and writing to that bean, and copies the bean's
 * own length into the field length. The creator supplies a bean only when none is held, so a bean
 * that is already set is read into or written in place.
 */
package com.xiaomi.melmeza.transfer.command.field;

import com.xiaomi.melmeza.transfer.command.bean.AbstractCommandBean;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;

import java.io.IOException;

public class CommandBeanField<T extends AbstractCommandBean> extends AbstractCommandField<T> {
    private IBeanCreator<T> creator;

    @Override
    public void set(T t) {
        super.set(t);
        // The bean must not be null, since calling getLength on null throws NullPointerException.
        updateLength(t.getLength());
    }

    public CommandBeanField(String str, IBeanCreator<T> iBeanCreator) {
        super(str, 0);
        this.creator = iBeanCreator;
    }

    @Override
    public AbstractCommandField<T> read(TransferBitInputStream transferBitInputStream) throws IOException {
        if (get() == null) {
            set(this.creator.onCreateBean());
        }
        ((AbstractCommandBean) get()).read(transferBitInputStream);
        // The bean's length can change while it reads, so it is taken again afterwards.
        updateLength(((AbstractCommandBean) get()).getLength());
        return this;
    }

    @Override
    public AbstractCommandField<T> write(TransferBitOutputStream transferBitOutputStream) throws IOException {
        if (get() == null) {
            set(this.creator.onCreateBean());
        }
        ((AbstractCommandBean) get()).write(transferBitOutputStream);
        return this;
    }
}
