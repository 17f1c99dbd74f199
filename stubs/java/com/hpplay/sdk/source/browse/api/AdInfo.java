// Stand-in for the third-party cast SDK (com.hpplay): AdInfo.
package com.hpplay.sdk.source.browse.api;

public class AdInfo {
}
