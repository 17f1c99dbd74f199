// Stand-in for the vendor analytics SDK (OneTrack): thrown when an id is asked for on the main thread.
package com.xiaomi.onetrack;

public class OnMainThreadException extends RuntimeException {
    public OnMainThreadException(String message) {
        super(message);
    }
}
