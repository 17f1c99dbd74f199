// Stand-in for the third-party cast SDK (com.hpplay): SdkConfig.
package com.hpplay.sdk.source.util;

public class SdkConfig {
}
