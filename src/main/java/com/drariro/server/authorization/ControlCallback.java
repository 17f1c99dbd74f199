/*
 * Abstract callback that reports an integer progress value and a final completion event.
 */
package com.drariro.server.authorization;

public abstract class ControlCallback {
    public abstract void onCompleted();
    public abstract void onProgress(int progress);
}
