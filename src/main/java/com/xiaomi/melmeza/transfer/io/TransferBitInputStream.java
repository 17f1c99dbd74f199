/*
 * Reads numbers and UTF-8 strings from a fixed byte array at a bit cursor that moves in whole
 * nibbles, taking the high nibble of each byte first. Each read checks the bits that remain and
 * throws EOFException without moving the cursor when too few are left. Otherwise it advances past
 * the bits it used, so fields must be read in the order they were written.
 */
package com.xiaomi.melmeza.transfer.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TransferBitInputStream extends InputStream {
    private byte[] mBuf;
    private int mBitCount;
    private int mBitPos;

    // Decodes UTF-8 after dropping trailing zero padding
    private static String getUTF8String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Example: the bytes 68 69 00 00 stop at index 1 and decode to "hi", while an all-zero
        // array decodes to an empty string.
        int end = bytes.length - 1;
        while (end >= 0 && bytes[end] == 0) {
            end--;
        }
        return new String(Arrays.copyOfRange(bytes, 0, end + 1), StandardCharsets.UTF_8);
    }

    @Override
    public int read() throws IOException {
        throw new RuntimeException("not support");
    }

    public TransferBitInputStream(byte[] buf) {
        this.mBuf = buf;
        this.mBitPos = 0;
        this.mBitCount = buf.length * 8;
    }

    public synchronized int readUnsignedNumber(int bitLength) throws IOException {
        if (bitLength == 0) {
            return 0;
        }
        if (bitLength > this.mBitCount - this.mBitPos) {
            throw new EOFException();
        }
        int value = 0;
        // Read nibble by nibble, most significant first
        for (int nibble = (bitLength / 4) - 1; nibble >= 0; nibble--) {
            byte b = this.mBuf[this.mBitPos / 8];
            int nibbleValue = (b & 240) >>> 4;
            // An aligned cursor points at a byte's high nibble and any other cursor at its low
            // nibble; example: reading 8 bits from 0xA5 at bit 0 gives 0xA0, then adds 0x5 for
            // 0xA5.
            if (this.mBitPos % 8 != 0) {
                nibbleValue = b & 15;
            }
            value += nibbleValue << (nibble * 4);
            this.mBitPos += 4;
        }
        return value;
    }

    public synchronized String readUTF8String(int bitLength) throws IOException {
        if (bitLength == 0) {
            return "";
        }
        if (bitLength > this.mBitCount - this.mBitPos) {
            throw new EOFException();
        }
        byte[] bytes = new byte[bitLength / 8];
        if (this.mBitPos % 8 == 0) {
            System.arraycopy(this.mBuf, this.mBitPos / 8, bytes, 0, bitLength / 8);
            this.mBitPos += bitLength;
        } else {
            // Not byte aligned: assemble each byte from two nibbles
            for (int nibble = 0; nibble < bitLength / 4; nibble++) {
                byte current = bytes[nibble / 2];
                byte[] buf = this.mBuf;
                int pos = this.mBitPos;
                byte source = buf[pos / 8];
                boolean evenNibble = true;
                if (nibble % 2 != 0) {
                    evenNibble = false;
                }
                // With the cursor at a byte's low nibble, each output byte takes that low nibble
                // as its high half and the next byte's high nibble as its low half; example: 0x34
                // followed by 0x1F yields 0x41.
                bytes[nibble / 2] = (byte) ((evenNibble ? (source & 15) << 4 : (source & 240) >>> 4) | current);
                this.mBitPos = pos + 4;
            }
        }
        return getUTF8String(bytes);
    }
}
