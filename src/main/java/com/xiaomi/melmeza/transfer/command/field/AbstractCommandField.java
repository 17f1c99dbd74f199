/*
 * Base for a named field that holds one value and its size in bits; subclasses fill the value in
 * read and emit it in write, and both return the field itself so calls can be chained.
 */
package com.xiaomi.melmeza.transfer.command.field;

import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;

import java.io.IOException;

public abstract class AbstractCommandField<T> {
    private String name;

    private T data;
    /**
     * Size in bits, which stays fixed for plain fields and is recomputed through updateLength by
     * fields whose size depends on their content.
     */
    private int length;

    public AbstractCommandField(String str, int length) {
        this.name = str;
        this.length = length;
    }

    public T get() {
        return this.data;
    }

    public final int length() {
        return this.length;
    }

    public final String name() {
        return this.name;
    }

    public abstract AbstractCommandField<T> read(TransferBitInputStream transferBitInputStream) throws IOException;

    public void set(T t) {
        this.data = t;
    }

    @Override
    public String toString() {
        return "AbstractCommandField{name='" + this.name + "', data=" + this.data + ", length=" + this.length + "}";
    }

    protected final void updateLength(int i) {
        this.length = i;
    }

    public abstract AbstractCommandField<T> write(TransferBitOutputStream transferBitOutputStream) throws IOException;
}
