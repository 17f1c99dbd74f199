// Stand-in for the third-party cast SDK (com.hpplay): LelinkSetting.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
}
