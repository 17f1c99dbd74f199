/*
 * Decodes raw notification byte arrays into notification data and notification source objects.
 * parseNotificationData reads a leading event byte and a four-byte little-endian UID, then walks
 * five ID/length/value attributes in the fixed order of mAttributeIdList. isDataComplete walks
 * that same layout without decoding it. parseNotificationSource reads a fixed eight-byte record.
 * When the title is absent, a default is taken from string resources for a few recognised app
 * identifiers.
 */
package com.xiaomi.dist.xntc.core.parser;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.handler.utils.AppPkgId;
import com.xiaomi.dist.xntc.core.R;
import com.xiaomi.dist.xntc.core.data.AncsNotificationData;
import com.xiaomi.dist.xntc.core.data.AncsNotificationSource;
import com.xiaomi.dist.xntc.core.protocol.ControlPointAndDataSource.NotificationAttributeID;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * parser for notification data.
 */
public class NotificationParser {
    private static final String TAG = "NotificationParser";

    /**
     * Each attribute starts with a one-byte ID and a two-byte length, so the next attribute begins
     * at offset + 3 + length.
     */
    private static final int HEADER_SIZE = 3;
    private static final int NUMBER_OF_ATTRIBUTES = 5;
    private static final int NOTIFICATION_UID_LENGTH = 4;
    /**
     * The first attribute follows one event byte and the four UID bytes, so it starts at byte 5.
     */
    private static final int NOTIFICATION_ID_OFFSET = 5;

    private final Context mContext;
    /**
     * isDataComplete requires attributes in exactly this order, and parseNotificationData reads
     * them in the same order; MESSAGE_SIZE is not expected in the stream.
     */
    private final List<Integer> mAttributeIdList = Arrays.asList(
        NotificationAttributeID.APP_IDENTIFIER, NotificationAttributeID.TITLE, NotificationAttributeID.SUBTITLE,
        NotificationAttributeID.MESSAGE, NotificationAttributeID.DATE);

    public NotificationParser(@NonNull Context context) {
        // Keeping the application context rather than the caller's means the parser does not hold
        // on to a shorter-lived context.
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(mContext);
    }

    /**
     * Reads one attribute laid out as:
     * Attribute ID (1 byte), Length of Value (2 bytes, little endian), Value (UTF-8).
     *
     * @return the value, or null if the ID does not match or the value is empty or truncated
     */
    @Nullable
    private String extractAttribute(byte[] data, int id, int offset) {
        if (offset >= data.length || data[offset] != id) {
            return null;
        }
        int length = extractAttributeLength(data, offset + 1);
        // A zero declared length counts as absent, so an empty value returns null just as a
        // truncated one does.
        if (length <= 0 || offset + HEADER_SIZE + length > data.length) {
            return null;
        }
        return new String(data, offset + HEADER_SIZE, length, StandardCharsets.UTF_8);
    }

    private int extractAttributeLength(byte[] data, int offset) {
        if (offset + 1 >= data.length) {
            return 0;
        }
        // Little endian: bytes 0x2C 0x01 give 44 + (1 << 8) = 300; a length field cut short reads
        // as 0.
        return (data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8);
    }

    private int extractNotificationUid(byte[] data, int offset) {
        // A buffer too short for four UID bytes yields 0, which cannot be told apart from a real
        // UID of 0.
        if (data.length < offset + NOTIFICATION_UID_LENGTH) {
            return 0;
        }
        // For example, bytes 01 02 00 00 give 1 + (2 << 8) = 513; a last byte of 0x80 or more
        // makes the int negative.
        return (data[offset] & 0xFF)
            | ((data[offset + 1] & 0xFF) << 8)
            | ((data[offset + 2] & 0xFF) << 16)
            | ((data[offset + 3] & 0xFF) << 24);
    }

    private String getDefaultTitle(@Nullable String appId) {
        if (appId == null) {
            return null;
        }

        // Only four recognised identifiers get a fallback title; any other identifier leaves the
        // title null.
        AppPkgId appPkgId = AppPkgId.fromPackageName(mContext, appId);
        String title = null;
        switch (appPkgId) {
            case APPLE_CALL:
                title = mContext.getString(R.string.default_title_call);
                break;
            case APPLE_QQ:
                title = mContext.getString(R.string.default_title_qq);
                break;
            case APPLE_WECHAT:
                title = mContext.getString(R.string.default_title_wechat);
                break;
            case APPLE_IMESSAGE:
                title = mContext.getString(R.string.default_title_imessage);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Check if all expected attributes are present in the data
     *
     * @param data the data to be checked
     * @return true if complete
     */
    public boolean isDataComplete(@NonNull byte[] data) {
        // Arrays of five bytes or fewer fail at once; longer arrays are then checked attribute by
        // attribute.
        if (data.length <= NUMBER_OF_ATTRIBUTES) {
            return false;
        }

        int offset = NOTIFICATION_ID_OFFSET;
        for (int i = 0; i < NUMBER_OF_ATTRIBUTES; i++) {
            // Any attribute that is missing, reordered or has an unexpected ID ends the check with
            // false.
            if (offset >= data.length || data[offset] != mAttributeIdList.get(i)) {
                return false;
            }
            int length = extractAttributeLength(data, offset + 1);
            // Unlike extractAttribute, a zero length passes here, so complete data can still parse
            // to null values.
            if (offset + HEADER_SIZE + length > data.length) {
                return false;
            }
            offset += HEADER_SIZE + length;
        }
        return true;
    }

    /**
     * parse notification data from incoming data
     */
    @Nullable
    public AncsNotificationData parseNotificationData(@NonNull byte[] data) {
        // The first byte is read unsigned, so values 0 to 255 are kept as is.
        int eventId = data[0] & 0xFF;
        int notificationUid = extractNotificationUid(data, 1);

        int offset = NOTIFICATION_ID_OFFSET;
        String appId = extractAttribute(data, NotificationAttributeID.APP_IDENTIFIER, offset);
        // The offset advances by the header plus the declared length even when the value came back
        // null, so a zero-length attribute is skipped as three bytes and the walk stays aligned.
        offset += HEADER_SIZE + extractAttributeLength(data, offset + 1);
        String title = extractAttribute(data, NotificationAttributeID.TITLE, offset);
        // The default applies only when the title attribute is missing, empty or truncated.
        if (title == null) {
            // set default title if title is null
            title = getDefaultTitle(appId);
        }
        offset += HEADER_SIZE + extractAttributeLength(data, offset + 1);
        String subtitle = extractAttribute(data, NotificationAttributeID.SUBTITLE, offset);
        offset += HEADER_SIZE + extractAttributeLength(data, offset + 1);
        String message = extractAttribute(data, NotificationAttributeID.MESSAGE, offset);
        offset += HEADER_SIZE + extractAttributeLength(data, offset + 1);
        String date = extractAttribute(data, NotificationAttributeID.DATE, offset);

        Log.d(TAG, "parseNotificationData\uff0c"
            + "appId:" + appId
            + ", title:" + title
            + ", message:" + message
            + ", date:" + date);

        // Subtitle is the only optional field; a null subtitle becomes an empty string below.
        if (appId == null || title == null || message == null || date == null) {
            Log.d(TAG, "Notification data is not valid");
            return null;
        }

        // The message size is not read from the data but computed as the message's UTF-8 byte
        // count, for example 6 for a two-character CJK message.
        return new AncsNotificationData(eventId, notificationUid, appId, title, subtitle == null ? "" : subtitle,
            message, message.getBytes(StandardCharsets.UTF_8).length, date, "", "");
    }

    /**
     * parse notification source data from incoming data
     */
    @Nullable
    public AncsNotificationSource parseNotificationSource(@NonNull byte[] data) {
        // Four single-byte fields plus the four-byte UID need at least 8 bytes; shorter input
        // gives null.
        if (data.length < 8) {
            return null;
        }
        int eventId = data[0] & 0xFF;
        int eventFlags = data[1] & 0xFF;
        int categoryId = data[2] & 0xFF;
        int categoryCount = data[3] & 0xFF;
        int notificationUid = extractNotificationUid(data, 4);
        return new AncsNotificationSource(eventId, eventFlags, categoryId, categoryCount, notificationUid);
    }
}
