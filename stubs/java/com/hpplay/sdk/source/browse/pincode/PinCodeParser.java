// Stand-in for the third-party cast SDK (com.hpplay): PinCodeParser.
package com.hpplay.sdk.source.browse.pincode;

public class PinCodeParser {
}
