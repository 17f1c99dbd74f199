package com.evlerio.quasanix.rc_sdk;

/**
 * Implemented by callers to receive pass-through messages for a topic.
 */
public interface OnTopicListener {
    /**
     * 透传消息回调接口
     * @param topic 消息topic 与ip对应
     * @param message 消息内容
     */
    void onTopicMessage(String topic, String message);
}
