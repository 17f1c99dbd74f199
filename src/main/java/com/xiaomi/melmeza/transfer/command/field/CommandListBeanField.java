/*
 * Field for a count followed by that many beans: write emits the shared size field and then each
 * bean in order, and read reverses this, creating one new bean for each counted item. Its length
 * is the size field's width plus the length of every item, recomputed whenever the list is set or
 * read.
 */
package com.xiaomi.melmeza.transfer.command.field;

import com.xiaomi.melmeza.transfer.command.bean.AbstractCommandBean;
import com.xiaomi.melmeza.transfer.command.bean.IBeanCreator;
import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommandListBeanField<T extends AbstractCommandBean> extends AbstractCommandField<List<T>> {
    private IBeanCreator<T> itemCreator;
    private CommandIntegerField sizeField;

    @Override
    public List<T> get() {
        // The returned copy is shallow: adding or removing entries in it leaves the stored list
        // unchanged, but the beans inside are shared.
        List<T> list = (List) super.get();
        if (list == null) {
            return null;
        }
        return new ArrayList(list);
    }

    @Override
    public void set(List<T> list) {
        // The list itself is stored, not copied, so a later read clears and refills the caller's
        // list; passing null throws at size().
        super.set(list);
        this.sizeField.set(Integer.valueOf(list.size()));
        calculateLength();
    }

    public CommandListBeanField(String str, CommandIntegerField sizeField, IBeanCreator<T> itemCreator) {
        super(str, 0);
        this.sizeField = sizeField;
        this.itemCreator = itemCreator;
    }

    private void calculateLength() {
        // Example: an 8-bit size field and three items of 16 bits each give 8 + 48 = 56 bits.
        int length = this.sizeField.length();
        for (T t : get()) {
            length += t.getLength();
        }
        updateLength(length);
    }

    @Override
    public AbstractCommandField<List<T>> read(TransferBitInputStream transferBitInputStream) throws IOException {
        if (super.get() == null) {
            set(new ArrayList());
        }
        ((List) super.get()).clear();
        this.sizeField.read(transferBitInputStream);
        for (int i = 0; i < this.sizeField.get().intValue(); i++) {
            T bean = this.itemCreator.onCreateBean();
            bean.read(transferBitInputStream);
            ((List) super.get()).add(bean);
        }
        calculateLength();
        return this;
    }

    @Override
    public AbstractCommandField<List<T>> write(TransferBitOutputStream transferBitOutputStream) throws IOException {
        if (super.get() == null) {
            set(new ArrayList());
        }
        this.sizeField.write(transferBitOutputStream);
        for (T t : get()) {
            t.write(transferBitOutputStream);
        }
        return this;
    }
}
