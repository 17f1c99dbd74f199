package com.xiaomi.continuity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.continuity.messagecenter.IMessageCenterService;
import com.xiaomi.continuity.messagecenter.IPublishResultCallback;
import com.xiaomi.continuity.messagecenter.ISubscribeCallback;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptions;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.TopicConfig;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the system continuity service's service manager (package
 * com.xiaomi.mi_connect_service), through which the continuity managers look up the services it
 * hosts by name. It hosts the message center ("message_center"): topics the program registers,
 * publishes and subscriptions. Every trusted peer (the ones {@link NetworkingService} gives) runs
 * this same program in this process, so a publish reaches each peer's subscriber of the topic,
 * which is the program's own, as coming from that peer; it succeeds when it reaches at least one
 * trusted peer (the ones its options name, if they name any). No other service is hosted (null).
 */
public class ContinuityServiceManagerService extends Service {

    private final Map<String, IBinder> mServices = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mServices.put("message_center", new MessageCenter());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IContinuityServiceManager.Stub() {
            @Override
            public IBinder getService(String serviceType) {
                return mServices.get(serviceType);
            }

            @Override
            public boolean isDeclared(String serviceType) {
                return mServices.containsKey(serviceType);
            }
        };
    }

    static class MessageCenter extends IMessageCenterService.Stub {
        private final Map<String, TopicConfig> mTopics = new ConcurrentHashMap<>();
        private final Map<String, MessageData> mPublished = new ConcurrentHashMap<>();
        private final Map<String, ISubscribeCallback> mSubscribers = new ConcurrentHashMap<>();

        @Override
        public int registerTopicConfig(TopicConfig topicConfig) {
            mTopics.put(topicConfig.getTopicName(), topicConfig);
            return 0;
        }

        @Override
        public int unRegisterTopicConfig(String topicName) {
            return mTopics.remove(topicName) != null ? 0 : -1;
        }

        @Override
        public int publish(String topicName, MessageOptions options, MessageData data,
                IPublishResultCallback callback) throws RemoteException {
            return publish(topicName, data, callback, null);
        }

        @Override
        public int publishV3(String topicName, MessageOptionsV3 options, MessageDataV2 data,
                IPublishResultCallback callback) throws RemoteException {
            return publish(topicName, data, callback, options.getDstDeviceList());
        }

        /** Publishes to the trusted peers, or to those of them named when the options name some. */
        private int publish(String topicName, MessageData data, IPublishResultCallback callback,
                List<String> dstDevices) throws RemoteException {
            mPublished.put(topicName, data);
            ISubscribeCallback subscriber = mSubscribers.get(topicName);
            boolean reached = false;
            for (TrustedDeviceInfo peer : NetworkingService.peers()) {
                if (dstDevices == null || dstDevices.isEmpty() || dstDevices.contains(peer.getDeviceId())) {
                    reached = true;
                    if (subscriber != null) {
                        subscriber.onSubscribe(peer.getDeviceId(), topicName, data);
                    }
                }
            }
            if (reached) {
                callback.onSendSuccess(data, 0);
            } else {
                callback.onSendFailed(data, -1);
            }
            return 0;
        }

        @Override
        public int unPublish(String topicName) {
            return mPublished.remove(topicName) != null ? 0 : -1;
        }

        @Override
        public int addSubscribeListener(String topicName, ISubscribeCallback callback) {
            mSubscribers.put(topicName, callback);
            return 0;
        }

        @Override
        public int removeSubscribeListener(String topicName) {
            return mSubscribers.remove(topicName) != null ? 0 : -1;
        }
    }
}
