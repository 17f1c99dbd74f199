/*
 * Packs unsigned numbers and UTF-8 strings into a fixed-size, zero-filled byte buffer at a bit
 * cursor, using the same nibble layout that the input stream reads back. Each write checks the
 * remaining capacity first and throws EOFException without touching the buffer when too little is
 * left. toByteArray returns a copy of the whole buffer, and bytes never written stay zero.
 */
package com.xiaomi.melmeza.transfer.io;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TransferBitOutputStream extends OutputStream {
    private static final String TAG = "TransferBitOutputStream";
    private byte[] mBuf;
    private int mBitCount;
    private int mBitPos;

    // Truncates or zero-pads the UTF-8 bytes to the given bit length
    public static byte[] getUTF8Bytes(String str, int bitLength) {
        byte[] utf8Bytes = getUTF8Bytes(str);
        int byteLength = bitLength / 8;
        // Example: "abc" with 16 bits keeps only its first two bytes, and with 40 bits gains two
        // zero bytes, which the reader strips again.
        return utf8Bytes.length == byteLength ? utf8Bytes : utf8Bytes.length > byteLength ? Arrays.copyOfRange(utf8Bytes, 0, byteLength) : Arrays.copyOf(utf8Bytes, byteLength);
    }

    public static byte[] getUTF8Bytes(String str) {
        // Null and empty strings both give an empty array, so they are written as all-zero
        // padding.
        return TextUtils.isEmpty(str) ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
    }

    public TransferBitOutputStream(int bitCount) {
        if (bitCount >= 0) {
            this.mBuf = new byte[(bitCount + 7) / 8];
            this.mBitPos = 0;
            this.mBitCount = bitCount;
            return;
        }
        throw new IllegalArgumentException("Negative initial size: " + bitCount);
    }

    private synchronized void writeBytes(byte[] bytes, int bitLength) throws IOException {
        int pos = this.mBitPos;
        if (pos % 8 == 0) {
            System.arraycopy(bytes, 0, this.mBuf, pos / 8, bytes.length);
            this.mBitPos += bitLength;
        } else {
            // Not byte aligned: write nibble by nibble
            for (int nibble = 0; nibble < bitLength / 4; nibble++) {
                if (nibble % 2 == 0) {
                    byte[] buf = this.mBuf;
                    int bitPos = this.mBitPos;
                    // Even steps fill the low half of the current byte with the source byte's high
                    // nibble and keep its high half; odd steps start the next byte with the
                    // source's low nibble and clear the rest. Example: with the cursor at bit 4,
                    // writing 0x41 puts 4 in the low half of byte 0 and 0x10 in byte 1.
                    buf[bitPos / 8] = (byte) ((buf[bitPos / 8] & 240) + ((bytes[nibble / 2] & 240) >>> 4));
                } else {
                    this.mBuf[this.mBitPos / 8] = (byte) ((bytes[nibble / 2] & 15) << 4);
                }
                this.mBitPos += 4;
            }
        }
    }

    public synchronized byte[] toByteArray() {
        byte[] buf;
        buf = this.mBuf;
        return Arrays.copyOf(buf, buf.length);
    }

    @Override
    public void write(int i) throws IOException {
        throw new RuntimeException("not support");
    }

    public synchronized void writeUTF8String(String str, int bitLength) throws IOException {
        if (bitLength == 0) {
            return;
        } else if (bitLength <= this.mBitCount - this.mBitPos) {
            byte[] utf8Bytes = getUTF8Bytes(str, bitLength);
            writeBytes(utf8Bytes, bitLength);
        } else {
            throw new EOFException();
        }
    }

    public synchronized void writeUnsignedNumber(int value, int bitLength) throws IOException {
        if (bitLength == 0) {
            return;
        } else if (bitLength <= this.mBitCount - this.mBitPos) {
            // A 4-bit value goes in the high nibble, as the reader expects
            byte[] bytes = bitLength == 4 ? new byte[]{(byte) ((value & 15) << 4)} : bitLength == 8 ? new byte[]{(byte) (value & 255)} : new byte[0];
            writeBytes(bytes, bitLength);
        } else {
            throw new EOFException();
        }
    }
}
