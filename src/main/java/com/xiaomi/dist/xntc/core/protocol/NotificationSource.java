package com.xiaomi.dist.xntc.core.protocol;

/**
 * EventId, CategoryId and EventFlags of Notification Source Characteristic
 */
public interface NotificationSource {
    /**
     * EventID of iOS Notification
     */
    interface EventID {
        /**
         * Compared with the first byte of the incoming data, read as an unsigned value.
         */
        int NOTIFICATION_ADDED = 0;
        int NOTIFICATION_MODIFIED = 1;
        int NOTIFICATION_REMOVED = 2;
    }

    /**
     * EventFlags bitmask of iOS Notification
     */
    interface EventFlags {
        /**
         * Single bits that combine with OR and are tested with AND. IMPORTANT | PRE_EXISTING = 6.
         */
        int SILENT = 1 << 0;
        int IMPORTANT = 1 << 1;
        int PRE_EXISTING = 1 << 2;
        int POSITIVE_ACTION = 1 << 3;
        int NEGATIVE_ACTION = 1 << 4;
    }

    /**
     * CategoryID of iOS Notification
     */
    interface CategoryID {
        int OTHER = 0;
        int INCOMING_CALL = 1;
        int MISSED_CALL = 2;
        int VOICE_MAIL = 3;
        int SOCIAL = 4;
        int SCHEDULE = 5;
        int EMAIL = 6;
        int NEWS = 7;
        int HEALTH_AND_FITNESS = 8;
        int BUSINESS_AND_FINANCE = 9;
        int LOCATION = 10;
        int ENTERTAINMENT = 11;
    }
}
