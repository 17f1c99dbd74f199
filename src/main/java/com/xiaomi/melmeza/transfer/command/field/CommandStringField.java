/*
 * Field for UTF-8 text in a fixed number of bits: set rejects text whose encoded bytes exceed that
 * width, and read passes the decoded text through the same check.
 */
package com.xiaomi.melmeza.transfer.command.field;

import com.xiaomi.melmeza.transfer.io.TransferBitInputStream;
import com.xiaomi.melmeza.transfer.io.TransferBitOutputStream;

import java.io.IOException;

public class CommandStringField extends AbstractCommandField<String> {
    @Override
    public CommandStringField read(TransferBitInputStream transferBitInputStream) throws IOException {
        set(transferBitInputStream.readUTF8String(length()));
        return this;
    }

    @Override
    public void set(String str) {
        // Null or empty text counts as zero bytes and is accepted; with a width of 32 bits "abcd"
        // fits, but "abcde" needs 40 bits, so it throws and the old value stays.
        int length = TransferBitOutputStream.getUTF8Bytes(str).length * 8;
        if (length <= length()) {
            super.set(str);
            return;
        }
        throw new IllegalArgumentException(name() + "'s length must smaller than " + length() + "bit, now is " + length + "bit.");
    }

    @Override
    public CommandStringField write(TransferBitOutputStream transferBitOutputStream) throws IOException {
        transferBitOutputStream.writeUTF8String(get(), length());
        return this;
    }

    public CommandStringField(String str, int length) {
        super(str, length);
    }
}
