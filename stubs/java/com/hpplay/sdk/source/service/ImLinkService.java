// Stand-in for the third-party cast SDK (com.hpplay): ImLinkService.
package com.hpplay.sdk.source.service;

public class ImLinkService {
}
