// Stand-in for the third-party cast SDK (com.hpplay): DebugTimestampBean.
package com.hpplay.sdk.source.bean;

public class DebugTimestampBean {
}
