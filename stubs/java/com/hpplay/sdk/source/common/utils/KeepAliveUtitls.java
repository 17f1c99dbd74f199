// Stand-in for the third-party cast SDK (com.hpplay): KeepAliveUtitls.
package com.hpplay.sdk.source.common.utils;

public class KeepAliveUtitls {
}
