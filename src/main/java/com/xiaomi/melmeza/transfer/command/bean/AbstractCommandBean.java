/*
 * Base for command beans that serialize as an ordered list of fields: subclasses add field objects
 * to mFieldList in their constructors. read, write and getLength all walk that list in the same
 * order, so the order in which fields are added is also the order in which they are encoded.
 */
package com.xiaomi.melmeza.transfer.command.bean;

import com.xiaomi.melmeza.transfer.command.field.AbstractCommandField;
import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractCommandBean {
    protected ArrayList<AbstractCommandField> mFieldList = new ArrayList<>();

    /**
     * Sums the length() of each registered field, so a bean with no registered fields reports 0.
     */
    public final int getLength() {
        int len = 0;
        for (AbstractCommandField field : mFieldList) {
            len += field.length();
        }
        return len;
    }

    public final void read(TransferBitInputStream bitIS) throws IOException {
        for (AbstractCommandField field : mFieldList) {
            field.read(bitIS);
        }
    }

    @Override
    public String toString() {
        return "AbstractCommandBean{" +
                "mFieldList=" + mFieldList +
                '}';
    }

    public final void write(TransferBitOutputStream bitOS) throws IOException {
        for (AbstractCommandField field : mFieldList) {
            field.write(bitOS);
        }
    }
}
