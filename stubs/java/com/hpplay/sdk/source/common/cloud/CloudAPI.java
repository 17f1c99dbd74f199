// Stand-in for the third-party cast SDK (com.hpplay): CloudAPI.
package com.hpplay.sdk.source.common.cloud;

public class CloudAPI {
}
