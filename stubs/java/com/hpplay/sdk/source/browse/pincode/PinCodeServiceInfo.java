// Stand-in for the third-party cast SDK (com.hpplay): PinCodeServiceInfo.
package com.hpplay.sdk.source.browse.pincode;

public class PinCodeServiceInfo {
}
