/*
 * Holds one decoded ANCS notification-source event, which NotificationHandler uses either to
 * cancel a shown notification or to request that notification's attributes by UID.
 */
package com.xiaomi.dist.xntc.core.data;

import androidx.annotation.NonNull;

public final class AncsNotificationSource {
    private final int mCategoryCount;
    private final int mCategoryID;
    private final int mEventID;
    private final int mEventFlags;
    private final int NotificationUID;

    /**
     * Arguments are stored unchanged, in this order: event ID, flags, category ID, category count,
     * then UID, which differs from the order the fields are declared in.
     */
    public AncsNotificationSource(
            int eventID,
            int eventFlags,
            int categoryID,
            int categoryCount,
            int notificationUID) {
        mEventID = eventID;
        mEventFlags = eventFlags;
        mCategoryID = categoryID;
        mCategoryCount = categoryCount;
        NotificationUID = notificationUID;
    }

    public int getCategoryCount() {
        return mCategoryCount;
    }

    public int getCategoryID() {
        return mCategoryID;
    }

    /**
     * Returns the raw flag bits; NotificationHandler tests the bit with value 4 through a mask.
     */
    public int getEventFlag() {
        return mEventFlags;
    }

    public int getEventID() {
        return mEventID;
    }

    public int getNotificationUID() {
        return NotificationUID;
    }

    @NonNull
    @Override
    public String toString() {
        return "AncsNotificationSource{"
                + "mEventID=" + mEventID + ", mEventFlags=" + mEventFlags + ", mCategoryID="
                + mCategoryID + ", mCategoryCount=" + mCategoryCount + ", NotificationUID="
                + NotificationUID + "}";
    }
}
