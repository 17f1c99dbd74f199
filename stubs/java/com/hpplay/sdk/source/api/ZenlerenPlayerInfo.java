// Stand-in for the third-party cast SDK (com.hpplay): ZenlerenPlayerInfo.
package com.hpplay.sdk.source.api;

public class ZenlerenPlayerInfo {
}
