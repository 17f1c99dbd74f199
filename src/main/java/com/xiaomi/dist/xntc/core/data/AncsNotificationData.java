/*
 * Holds one parsed ANCS notification reply as an immutable value:
 * NotificationParser.parseNotificationData returns it, and NotificationHandler copies its text
 * fields into a NotificationData for display. Each string field must be non-null, while the
 * integer fields are stored without range checks.
 */
package com.xiaomi.dist.xntc.core.data;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class AncsNotificationData {
    @NonNull
    private final String mAppIdentifier;
    private final int mCommandID;
    @NonNull
    private final String mDate;
    @NonNull
    private final String mMessage;
    private final int mMessageSize;
    @NonNull
    private final String mNegativeActionLabel;
    private final int mNotificationUid;
    @NonNull
    private final String mPositiveActionLabel;
    @NonNull
    private final String mSubtitle;
    @NonNull
    private final String mTitle;

    /**
     * Every string argument goes through Objects.requireNonNull, so a null throws
     * NullPointerException before the object exists, while an empty string is accepted.
     */
    public AncsNotificationData(
            int commandID,
            int notificationUid,
            @NonNull String appIdentifier,
            @NonNull String title,
            @NonNull String subtitle,
            @NonNull String message,
            int messageSize,
            @NonNull String date,
            @NonNull String positiveActionLabel,
            @NonNull String negativeActionLabel) {
        mCommandID = commandID;
        mNotificationUid = notificationUid;
        mAppIdentifier = Objects.requireNonNull(appIdentifier);
        mTitle = Objects.requireNonNull(title);
        mSubtitle = Objects.requireNonNull(subtitle);
        mMessage = Objects.requireNonNull(message);
        mMessageSize = messageSize;
        mDate = Objects.requireNonNull(date);
        mPositiveActionLabel = Objects.requireNonNull(positiveActionLabel);
        mNegativeActionLabel = Objects.requireNonNull(negativeActionLabel);
    }

    @NonNull
    public String getAppIdentifier() {
        return mAppIdentifier;
    }

    /**
     * NotificationHandler does not copy this into NotificationData, so it shows up only in
     * toString output.
     */
    public int getCommandID() {
        return mCommandID;
    }

    @NonNull
    public String getDate() {
        return mDate;
    }

    @NonNull
    public String getMessage() {
        return mMessage;
    }

    /**
     * Stored as given, with no check tying it to getMessage().length(); NotificationHandler does
     * not pass it on.
     */
    public int getMessageSize() {
        return mMessageSize;
    }

    @NonNull
    public String getNegativeActionLabel() {
        return mNegativeActionLabel;
    }

    public int getNotificationUid() {
        return mNotificationUid;
    }

    @NonNull
    public String getPositiveActionLabel() {
        return mPositiveActionLabel;
    }

    @NonNull
    public String getSubtitle() {
        return mSubtitle;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the IDs, app identifier and date are printed, so the log line NotificationHandler
        // writes carries no title or message text.
        return "AncsNotificationData{"
                + "mCommandID=" + mCommandID + ", mNotificationUid=" + mNotificationUid
                + ", mAppIdentifier=" + mAppIdentifier + ", mDate=" + mDate + "}";
    }
}
