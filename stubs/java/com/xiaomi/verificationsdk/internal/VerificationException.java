// Stand-in for the vendor verification SDK's VerificationException: a check could not be made.
package com.xiaomi.verificationsdk.internal;

public class VerificationException extends Exception {
    public VerificationException(String message) {
        super(message);
    }
}
