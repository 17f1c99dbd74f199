/*
 * Starts an asynchronous request for an app session and device, returning a Future.
 */
package app.handoff;

import java.util.concurrent.Future;

public interface AsyncRequester {
    Future requestFuture(int sessionAppId, String packageName, String deviceId);
}
