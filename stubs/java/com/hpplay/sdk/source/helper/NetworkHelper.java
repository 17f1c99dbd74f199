// Stand-in for the third-party cast SDK (com.hpplay): NetworkHelper.
package com.hpplay.sdk.source.helper;

public class NetworkHelper {
}
