/*
 * Computes a 32-bit MurmurHash3-style hash of a byte array with a seed. Full 4-byte little-endian
 * blocks are mixed into the hash one by one, and the 1–3 trailing bytes are combined and mixed
 * once. The total length and a final shift-and-multiply avalanche then spread the bits.
 */
package com.xiaomi.dist.handoff.system;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class MurmurHash3 {

    private static final int C1 = 0xcc9e2d51;
    private static final int C2 = 0x1b873593;
    private static final int R1 = 15;
    private static final int R2 = 13;
    private static final int M  = 5;
    private static final int N  = 0xe6546b64;

    static int hash(byte[] data, int seed) {
        int length = data.length;
        int hash = seed;
        int i = 0;
        while (length >= 4) {
            int k = Integer.rotateLeft(
                    ByteBuffer.wrap(data, i, 4)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .getInt() * C1, R1) * C2;
            hash ^= k;
            hash = Integer.rotateLeft(hash, R2) * M + N;
            i += 4;
            length -= 4;
        }
        int k = 0;
        // The fall-through is deliberate: 3 leftover bytes run cases 3, 2 and 1, so all tail bytes
        // are merged before the single mix. With 0 leftover bytes, no mixing happens.
        switch (length) {
            case 3:
                k ^= (data[i+2] & 0xff) << 16;
            case 2:
                k ^= (data[i+1] & 0xff) << 8;
            case 1:
                k ^= (data[i] & 0xff);
                k = Integer.rotateLeft(k * C1, R1) * C2;
                hash ^= k;
        }
        // Uses the full input length, not the loop counter, which is 0–3 at this point.
        hash ^= data.length;
        hash ^= (hash >>> 16);
        hash *= 0x85ebca6b;
        hash ^= (hash >>> 13);
        hash *= 0xc2b2ae35;
        hash ^= (hash >>> 16);
        return hash;
    }
}
