package com.xiaomi.dist.xntc.core.protocol;

/**
 * Command and attributeID of ControlPoint and Data Source Characteristics
 */
public interface ControlPointAndDataSource {
    /**
     * CommandID of iOS notification
     */
    interface CommandID {
        int GET_NOTIFICATION_ATTRIBUTES = 0;
        int GET_APP_ATTRIBUTES = 1;
        int PERFORM_NOTIFICATION_ACTION = 2;
    }

    /**
     * AttributeID of iOS Notification
     */
    interface NotificationAttributeID {
        /**
         * NotificationParser expects these attributes in the order 0, 1, 2, 3, 5.
         */
        int APP_IDENTIFIER = 0;
        int TITLE = 1;
        int SUBTITLE = 2;
        int MESSAGE = 3;
        /**
         * Not requested by NotificationParser, so a response that contains it fails
         * isDataComplete.
         */
        int MESSAGE_SIZE = 4;
        int DATE = 5;
        int POSITIVE_ACTION_LABEL = 6;
        int NEGATIVE_ACTION_LABEL = 7;
    }

    /**
     * AppAttributeID of iOS Notification
     */
    interface AppAttributeID {
        int DISPLAY_NAME = 0;
    }

    /**
     * ActionID of iOS Notification
     */
    interface ActionID {
        int POSITIVE = 0;
        int NEGATIVE = 1;
    }
}
