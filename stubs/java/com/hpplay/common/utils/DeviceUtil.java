// Stand-in for the third-party cast SDK (com.hpplay): DeviceUtil.
package com.hpplay.common.utils;

public class DeviceUtil {
}
