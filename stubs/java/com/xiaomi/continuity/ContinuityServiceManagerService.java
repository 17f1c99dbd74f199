package com.xiaomi.continuity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the system continuity service's service manager (package
 * com.xiaomi.mi_connect_service), through which the continuity managers look up the services it
 * hosts by name. It hosts the message center ("message_center"): topics the program registers,
 * publishes and subscriptions. Every trusted peer (the ones {@link NetworkingService} gives) runs
 * this same program in this process, so a publish reaches each peer's subscriber of the topic,
 * which is the program's own, as coming from that peer (the trusted peers its options name, if they
 * name any); it succeeds when a subscriber or a listener took it on at least one. Where the program
 * has no listener of the topic, the message wakes its static-config listeners whose topic filter
 * (the xml their meta-data {@code com.xiaomi.continuity.TOPIC_FILTER} names: {@code <topic-filter
 * name="..."/>} entries) lists the topic: each is bound and notified (TOPIC_ONSUBSCRIBE with the
 * peer, the topic and the message). A watch (types VELA_WEAR and WATCH, and the Miwear group) runs
 * its own software, not this program: what is published to it is kept as that watch's (taken;
 * {@link MessageCenter#received}), and what it publishes the run hands to {@link
 * MessageCenter#deliver}, which brings it to the program as the publish above does. It hosts the
 * connection service too ("continuity_connection", {@link ContinuityConnection}), which tells the
 * service's features. No other service is hosted (null).
 */
public class ContinuityServiceManagerService extends Service {

    private final Map<String, IBinder> mServices = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mServices.put("message_center", new MessageCenter(this));
        mServices.put("continuity_connection", new ContinuityConnection());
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
        private static final String ACTION_STATIC_CONFIG = "com.xiaomi.continuity.action.STATIC_CONFIG_ACTION";
        private final Context mContext;
        private final Map<String, TopicConfig> mTopics = new ConcurrentHashMap<>();
        private final Map<String, MessageData> mPublished = new ConcurrentHashMap<>();
        private final Map<String, ISubscribeCallback> mSubscribers = new ConcurrentHashMap<>();
        private final Map<String, List<MessageData>> mReceived = new ConcurrentHashMap<>();

        MessageCenter(Context context) {
            mContext = context;
        }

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
            boolean taken = false;
            for (TrustedDeviceInfo peer : NetworkingService.peers()) {
                if (dstDevices == null || dstDevices.isEmpty() || dstDevices.contains(peer.getDeviceId())) {
                    if (isWatch(peer.getDeviceType())) {
                        taken |= received(peer.getDeviceId()).add(data);
                    } else {
                        taken |= deliver(peer.getDeviceId(), topicName, data);
                    }
                }
            }
            if (taken) {
                callback.onSendSuccess(data, 0);
            } else {
                callback.onSendFailed(data, -1);
            }
            return 0;
        }

        private static boolean isWatch(int type) {
            return type == TrustedDeviceInfo.DEVICE_TYPE_VELA_WEAR || type == TrustedDeviceInfo.DEVICE_TYPE_WATCH
                    || TrustedDeviceInfo.getDeviceGroupType(type) == TrustedDeviceInfo.DEVICE_TYPE_MIWEAR;
        }

        /** Whether the program subscribes the topic. */
        boolean subscribed(String topicName) {
            return mSubscribers.containsKey(topicName);
        }

        /** What the program published to the peer (a watch), oldest first. */
        public List<MessageData> received(String deviceId) {
            return mReceived.computeIfAbsent(deviceId, id -> new CopyOnWriteArrayList<>());
        }

        /**
         * Brings the peer's message on the topic to the program's subscriber of the topic, or wakes
         * its listeners; whether one took it.
         */
        public boolean deliver(String deviceId, String topicName, MessageData data) throws RemoteException {
            ISubscribeCallback subscriber = mSubscribers.get(topicName);
            if (subscriber != null) {
                subscriber.onSubscribe(deviceId, topicName, data);
                return true;
            }
            return wakeListeners(new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE")
                    .putExtra("com.xiaomi.continuity.EXTRA_DEVICE_ID", deviceId)
                    .putExtra("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME", topicName)
                    .putExtra("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA", data));
        }

        /**
         * Binds each of the program's static-config listeners whose topic filter lists the topic and
         * notifies it; whether any was bound.
         */
        private boolean wakeListeners(Intent event) {
            String topicName = event.getStringExtra("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME");
            List<ResolveInfo> listeners = mContext.getPackageManager().queryIntentServices(
                    new Intent(ACTION_STATIC_CONFIG).setPackage(mContext.getPackageName()), PackageManager.GET_META_DATA);
            boolean bound = false;
            for (ResolveInfo listener : listeners) {
                if (!topics(listener).contains(topicName)) {
                    continue;
                }
                bound |= mContext.bindService(new Intent(ACTION_STATIC_CONFIG).setComponent(new ComponentName(
                        listener.serviceInfo.packageName, listener.serviceInfo.name)), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        try {
                            IStaticConfigService.Stub.asInterface(service).onNotify(event);
                        } catch (RemoteException | RuntimeException e) {
                            android.util.Log.e("MessageCenter", "notify " + name + " failed", e);
                        }
                        mContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
            }
            return bound;
        }

        /** The topics the listener's topic filter names. */
        private List<String> topics(ResolveInfo listener) {
            List<String> topics = new ArrayList<>();
            int filter = listener.serviceInfo.metaData == null ? 0
                    : listener.serviceInfo.metaData.getInt("com.xiaomi.continuity.TOPIC_FILTER");
            if (filter == 0) {
                return topics;
            }
            try (XmlResourceParser parser = mContext.getResources().getXml(filter)) {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "topic-filter".equals(parser.getName())) {
                        topics.add(parser.getAttributeValue(null, "name"));
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                android.util.Log.e("MessageCenter", "bad topic filter of " + listener.serviceInfo.name, e);
            }
            return topics;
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
