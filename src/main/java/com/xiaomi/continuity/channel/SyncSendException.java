package com.xiaomi.continuity.channel;

import androidx.annotation.NonNull;

/**
 * The wrapper exception for sync send
 */
public class SyncSendException
    extends RuntimeException
{
    /**
     * To construct a SyncSendException with reason
     * @param message the reason
     */
    public SyncSendException(@NonNull String message)
    {
        // Unchecked, so callers need not declare it; no cause is recorded.
        super(message);
    }
    /**
     * To construct a SyncSendException with error cause
     * @param throwable the error cause
     */
    public SyncSendException(@NonNull Throwable throwable)
    {
        // getMessage() here returns the cause's toString(), as with any RuntimeException built
        // from a cause.
        super(throwable);
    }


    /**
     * To construct a SyncSendException with reason and the error cause
     * @param message the reason
     * @param throwable the error cause
     */
    public SyncSendException(@NonNull String message, @NonNull Throwable throwable)
    {
        super(message, throwable);
    }
}
