// Stand-in for the third-party cast SDK (com.hpplay): ZenlerenSdkManager.
package com.hpplay.sdk.source.process;

public class ZenlerenSdkManager {
}
