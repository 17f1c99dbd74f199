// Stand-in for the third-party cast SDK (com.hpplay): AuthSDK.
package com.hpplay.sdk.source.common.cloud;

public class AuthSDK {
}
