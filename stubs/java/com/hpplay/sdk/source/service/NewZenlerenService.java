// Stand-in for the third-party cast SDK (com.hpplay): NewZenlerenService.
package com.hpplay.sdk.source.service;

public class NewZenlerenService {
}
