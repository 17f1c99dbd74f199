package com.xiaomi.dist.handoff.system;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The relay's appId is MurmurHash3 x86_32 of the package name, so it must match the standard. */
public class MurmurHash3Test {

    private static int hash(String s, int seed) {
        return MurmurHash3.hash(s.getBytes(StandardCharsets.UTF_8), seed);
    }

    @Test
    public void matchesPublishedVectorsForEveryTailLength() {
        int seed = 0x9747b28c;
        assertEquals(0x514e28b7, hash("", 1));
        assertEquals(0x7fa09ea6, hash("a", seed));
        assertEquals(0x74875592, hash("ab", seed));
        assertEquals(0xc84a62dd, hash("abc", seed));
        assertEquals(0xf0478627, hash("abcd", seed));
        assertEquals(0x2fa826cd, hash("The quick brown fox jumps over the lazy dog", seed));
    }

    @Test
    public void highBytesAreReadUnsigned() {
        int seed = 0x9747b28c;
        assertEquals(0x82ad6fce, MurmurHash3.hash(new byte[] {(byte) 0xff, (byte) 0xfe, (byte) 0x80}, seed));
        assertEquals(0xb8a7683b, MurmurHash3.hash(
                new byte[] {(byte) 0x80, (byte) 0x81, (byte) 0xfe, (byte) 0xff, (byte) 0x90}, seed));
    }
}
