/*
 * Sends a one-byte message on the "virtual_camera_prepare" topic to a given list of devices
 * through the message center's PublisherManager. The single static method first builds the send
 * options and payload, then registers the topic config, and then publishes. The outcome is only
 * written to the log through the result callback: nothing is returned or thrown to the caller, so
 * a failed send is visible only in the log.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.continuity.messagecenter.TopicConfig;
import com.xiaomi.dist.filelog.Log;

import java.util.List;

public class TopicPublishUtils {
    public static void publishCameraPickerShow(Context context, List<String> deviceList) {
        Log.i("TopicPublishUtils", "publishCameraPickerShow to:" + deviceList);
        MessageOptionsV3 messageOptionsV3 = new MessageOptionsV3();
        messageOptionsV3.setTrustedTypes(1);
        messageOptionsV3.setTrustedTypes(1);
        // Delivery is limited to the devices in deviceList, which is also logged above.
        messageOptionsV3.setDstDeviceList(deviceList);
        MessageDataV2 messageDataV2 = new MessageDataV2();
        // A one-element byte array holds a single zero byte, so the message carries no content
        // beyond its topic.
        messageDataV2.setBaseData(new byte[1]);
        // The topic config is registered on every call, always before publish on the same topic
        // name.
        PublisherManager.getInstance(context).registerTopicConfig(new TopicConfig("virtual_camera_prepare"));
        PublisherManager.getInstance(context).publish("virtual_camera_prepare", messageOptionsV3,
                messageDataV2, new PublisherManager.IPublishResult() {
                    // Both callbacks only log the result or error code, so callers cannot react to
                    // the outcome.
                    @Override
                    public void onSendSuccess(MessageData messageData, int result) {
                        Log.i("TopicPublishUtils", "publishCameraPickerShow onSendSuccess result:" + result);
                    }

                    @Override
                    public void onSendFailed(MessageData messageData, int errorCode) {
                        Log.i("TopicPublishUtils", "publishCameraPickerShow onSendFailed, error code:" + errorCode);
                    }
                });
    }
}
