/*
 * Joins two to six byte arrays into one newly allocated array, keeping argument order. The packet
 * classes here use these overloads to put headers and payloads together into a single frame. Each
 * overload places every input at the sum of the lengths of the inputs before it and leaves the
 * inputs unchanged.
 */
package com.evlerio.quasanix.parse;

public class ByteOp {
    /**
     * Copies a to the start and b right after it, so a 3-byte a and a 2-byte b give 5 bytes with b
     * starting at index 3. A null argument throws NullPointerException when its length is read.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Same scheme with three inputs: c starts at a.length + b.length.
     */
    public static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] d = new byte[a.length + b.length + c.length];
        System.arraycopy(a, 0, d, 0, a.length);
        System.arraycopy(b, 0, d, a.length, b.length);
        System.arraycopy(c, 0, d, a.length + b.length, c.length);
        return d;
    }

    public static byte[] concat(byte[] a, byte[] b, byte[] c, byte[] d) {
        byte[] e = new byte[a.length + b.length + c.length + d.length];
        System.arraycopy(a, 0, e, 0, a.length);
        System.arraycopy(b, 0, e, a.length, b.length);
        System.arraycopy(c, 0, e, a.length + b.length, c.length);
        System.arraycopy(d, 0, e, a.length + b.length + c.length, d.length);
        return e;
    }

    /**
     * EvlerioVideoInfo.make uses this five-array form: its two one-byte prefixes, then its three
     * records.
     */
    public static byte[] concat(byte[] a, byte[] b, byte[] c, byte[] d, byte[] e) {
        byte[] f = new byte[a.length + b.length + c.length + d.length + e.length];
        System.arraycopy(a, 0, f, 0, a.length);
        System.arraycopy(b, 0, f, a.length, b.length);
        System.arraycopy(c, 0, f, a.length + b.length, c.length);
        System.arraycopy(d, 0, f, a.length + b.length + c.length, d.length);
        System.arraycopy(e, 0, f, a.length + b.length + c.length + d.length, e.length);
        return f;
    }

    public static byte[] concat(byte[] a, byte[] b, byte[] c, byte[] d, byte[] e, byte[] f) {
        // The summed length is an int, so inputs whose total passes Integer.MAX_VALUE wrap to a
        // negative size, and allocation throws NegativeArraySizeException.
        byte[] g = new byte[a.length + b.length + c.length + d.length + e.length + f.length];
        System.arraycopy(a, 0, g, 0, a.length);
        System.arraycopy(b, 0, g, a.length, b.length);
        System.arraycopy(c, 0, g, a.length + b.length, c.length);
        System.arraycopy(d, 0, g, a.length + b.length + c.length, d.length);
        System.arraycopy(e, 0, g, a.length + b.length + c.length + d.length, e.length);
        System.arraycopy(f, 0, g, a.length + b.length + c.length + d.length + e.length, f.length);
        return g;
    }

}
