// Stand-in for the third-party cast SDK (com.hpplay): NotificationHelper.
package com.hpplay.sdk.source.mirror;

public class NotificationHelper {
}
