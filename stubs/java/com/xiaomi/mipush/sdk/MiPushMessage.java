// Stand-in for the vendor push SDK (MiPush): a pushed message (its id, content and extra fields),
// carried in a Bundle.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EXTRA = "extra";

    private String messageId;
    private String content;
    private HashMap<String, String> extra = new HashMap<>();

    static MiPushMessage of(String messageId, String content, Map<String, String> extra) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = messageId;
        message.content = content;
        message.extra = new HashMap<>(extra);
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE_ID, messageId);
        bundle.putString(KEY_CONTENT, content);
        bundle.putSerializable(KEY_EXTRA, extra);
        return bundle;
    }

    @SuppressWarnings("unchecked")
    public static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString(KEY_MESSAGE_ID);
        message.content = bundle.getString(KEY_CONTENT);
        if (bundle.getSerializable(KEY_EXTRA) instanceof HashMap) {
            message.extra = (HashMap<String, String>) bundle.getSerializable(KEY_EXTRA);
        }
        return message;
    }
}
