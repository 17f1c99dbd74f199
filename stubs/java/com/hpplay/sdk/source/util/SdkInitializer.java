// Stand-in for the third-party cast SDK (com.hpplay): SdkInitializer.
package com.hpplay.sdk.source.util;

public class SdkInitializer {
}
