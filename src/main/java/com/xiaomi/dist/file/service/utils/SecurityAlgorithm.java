/*
 * Builds a string of length decimal digits, each drawn uniformly from 0 to 9 by SecureRandom. A
 * length of 0 gives "", and a negative length makes the StringBuilder constructor throw.
 */
package com.xiaomi.dist.file.service.utils;

import java.security.SecureRandom;
import java.util.Random;

public class SecurityAlgorithm {
    public static String getSecurityRandomNumeric(final int length) {
        final Random random = new SecureRandom();
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
