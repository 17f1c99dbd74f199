// Stand-in for the vendor verification SDK's VirtualMachineChecker. The stand-in has no way to
// check, so it refuses: the check always fails with a VerificationException.
package com.xiaomi.verificationsdk.internal;

public final class VirtualMachineChecker {
    private VirtualMachineChecker() {
    }

    public static boolean isVirtualMachine() throws VerificationException {
        throw new VerificationException("virtual machine check unavailable");
    }
}
