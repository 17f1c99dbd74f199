// Stand-in for the vendor push SDK (MiPush): a pushed message, carried in a Bundle.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

public class MiPushMessage {
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_CONTENT = "content";

    private String messageId;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE_ID, messageId);
        bundle.putString(KEY_CONTENT, content);
        return bundle;
    }

    public static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString(KEY_MESSAGE_ID);
        message.content = bundle.getString(KEY_CONTENT);
        return message;
    }
}
