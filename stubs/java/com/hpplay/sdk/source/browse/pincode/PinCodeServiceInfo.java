// Stand-in for the third-party cast SDK (com.hpplay): a pin code to look a receiver up by. The
// stand-in parser finds no receiver for any code, so the code itself is not kept.
package com.hpplay.sdk.source.browse.pincode;

public class PinCodeServiceInfo {
    public boolean fromOption;

    public PinCodeServiceInfo(String pinCode) {}

    public PinCodeServiceInfo(String pinCode, int len, int offset) {}
}
