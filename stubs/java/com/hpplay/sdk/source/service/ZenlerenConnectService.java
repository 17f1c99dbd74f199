// Stand-in for the third-party cast SDK (com.hpplay): ZenlerenConnectService.
package com.hpplay.sdk.source.service;

public class ZenlerenConnectService {
}
