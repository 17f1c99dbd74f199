// Stand-in for the third-party cast SDK (com.hpplay): ControlSender.
package com.hpplay.sdk.source.http;

public class ControlSender {
}
