/*
 * Field for an unsigned number of fixed bit width, read and written through the streams'
 * unsigned-number methods using the width given at construction.
 */
package com.xiaomi.melmeza.transfer.command.field;

import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;
import com.xiaomi.melmeza.utils.LogUtil;

import java.io.IOException;

public class CommandIntegerField extends AbstractCommandField<Integer> {
    private static final String TAG = "CommandIntegerField";

    @Override
    public CommandIntegerField read(TransferBitInputStream transferBitInputStream) throws IOException {
        set(Integer.valueOf(transferBitInputStream.readUnsignedNumber(length())));
        return this;
    }

    @Override
    public void set(Integer num) {
        int pow = (int) Math.pow(2.0d, length());
        // A value out of range is only logged and is then stored anyway; with a width of 4, pow is
        // 16, so 17 or -1 logs an error but is still kept.
        if (num.intValue() < 0 || num.intValue() > pow) {
            String str = TAG;
            LogUtil.e(str, name() + " must be in range of [0, " + pow + "], not " + num);
        }
        super.set(num);
    }

    @Override
    public CommandIntegerField write(TransferBitOutputStream transferBitOutputStream) throws IOException {
        // A value must be set first, because unboxing a null Integer throws NullPointerException.
        transferBitOutputStream.writeUnsignedNumber(get().intValue(), length());
        return this;
    }

    public CommandIntegerField(String str, int length) {
        super(str, length);
    }
}
