/*
 * Declares the transport commands a delegate must handle, including seeking to a position.
 */
package com.xiaomi.melmeza.mylibrary.session;

public interface TransportControllerDelegate {
    void play();
    void pause();
    void next();
    void previous();
    void seekTo(long position);
}
