/*
 * Keeps one shared link between the phone and wear devices over the continuity networking and
 * message-center services. init must run first: it obtains the networking and publisher managers,
 * stores the static callback and builds the phone's service info. register then registers the
 * "WearSpec4IoT" topic, a service listener, a death callback, the service info and the topic
 * subscriber. ServiceStateListener keeps deviceIds and the current device id in
 * WearDeviceStateManager up to date as bound devices go online and offline. Outgoing strings are
 * published to deviceIds, and incoming topic messages are parsed by DataFormat in
 * WearTopicSubscriber and passed to the callback.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageDataV2;
import com.xiaomi.continuity.messagecenter.MessageOptionsV3;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.continuity.messagecenter.TopicConfig;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import app.device4.AppLogger;
import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule;

/**
 * This class is used to communicate with the wear device/SDK service and acts as the manager.
 * 这个类用来与穿戴设备或穿戴 SDK service 来互动，是一个大管家
 */
public class CommunicationWithWearDeviceManager {

    // volatile 是为了禁止指令重排
    private static volatile CommunicationWithWearDeviceManager instance;
    // addServiceListener 的返回结果，-1 表示尚未注册
    private int listenerResult = -1;
    // 必须在 init 以后才有用
    private static WearSpecModule.Callback callback;
    /**
     * Set by init and used by register, unregister, the death callback and ServiceStateListener;
     * it is null until init runs.
     */
    private NetworkingManager networkingManager;
    /**
     * The phone-side service announced as "phone-miwear-spec_service"; register adds it,
     * unregister removes it and the death callback adds it again.
     */
    private BusinessServiceInfo serviceInfo;
    // 消息服务
    PublisherManager publisherManager;

    // 发布消息的目标设备 id
    private final List deviceIds = new CopyOnWriteArrayList<>();
    // 要监听的服务
    private final ServiceFilter serviceFilter;
    // 监听的一堆生命周期
    ServiceStateListener serviceListener;
    // 订阅来自设备的数据
    WearTopicSubscriber topicSubscriber;

    // 通信服务死亡时重新添加服务和监听
    private Runnable deathCallback = new Runnable() {
        // Resetting listenerResult to -1 lets the next register call, or the next continuity
        // notification, add the listener through register again. The re-add below runs only once
        // register has created serviceListener, and its return value is not stored in
        // listenerResult.
        @Override
        public void run() {
            AppLogger.INSTANCE.error(WearSpecModule.TAG, "天琴DeathCallback");
            listenerResult = -1;
            if (networkingManager != null && serviceFilter != null && serviceListener != null) {
                AppLogger.INSTANCE.error(WearSpecModule.TAG, "天琴DeathCallback addServiceListener");
                networkingManager.addServiceInfo(serviceInfo);
                networkingManager.addServiceListener(serviceFilter, serviceListener);
            }
        }
    };


    /**
     * private constructor method.
     * <p>
     * The serviceFilter and topicSubscriber are initiated in this method.
     */
    private CommunicationWithWearDeviceManager() {
        Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : Wear spec module onCreate!");
        // Only services named "miwear-spec_service", the wear side, are reported to
        // serviceListener.
        serviceFilter = new ServiceFilter();
        serviceFilter.setServiceFilter(new ServiceName("miwear-spec_service"));
        // The subscriber exists from construction, so register and onServiceOnline can subscribe
        // it before any onServiceChanged replaces it.
        topicSubscriber = new WearTopicSubscriber();

    }


    /**
     * Skipping ids already present keeps deviceIds free of duplicates, so each publish lists a
     * device once.
     */
    private void addDeviceId(String deviceId) {
        if (!deviceIds.contains(deviceId)) {
            deviceIds.add(deviceId);
        }
    }

    /**
     * add subscribe info.
     *
     * @param subscriber WearTopicSubscriber
     */
    private void subscribeTopic(WearTopicSubscriber subscriber) {
        // A return of 0 means the listener was added; any other code is only logged, and the topic
        // stays unsubscribed until the next subscribeTopic call.
        if (publisherManager.addSubscribeListener("WearSpec4IoT", subscriber) == 0) {
            AppLogger.INSTANCE.debug(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : addTopicSubscribeListener for topicName: WearSpec4IoT successfully!");
        } else {
            AppLogger.INSTANCE.debug(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : addTopicSubscribeListener for topicName: WearSpec4IoT unsuccessfully!");
        }
    }


    /**
     * Get the instance of the CommunicationWithWearDeviceManager, this is a Singleton Pattern.
     *
     * @return instance
     */
    public static CommunicationWithWearDeviceManager getInstance() {
        // Double-checked locking: the unsynchronized check avoids locking once the instance
        // exists, and the volatile field makes sure other threads see a fully built instance.
        if (instance == null) {
            synchronized (CommunicationWithWearDeviceManager.class) {
                if (instance == null) {
                    instance = new CommunicationWithWearDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * remove subscribe info.
     */
    private void unsubscribeTopic() {
        // Removes the topic's subscription by topic name, so it does not depend on which
        // subscriber object was added.
        if (publisherManager.removeSubscribeListener("WearSpec4IoT") == 0) {
            Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : removeTopicSubscribeListener for topicName: WearSpec4IoT successfully!");
        } else {
            Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : removeTopicSubscribeListener for topicName: WearSpec4IoT unsuccessfully!");
        }
    }


    /**
     * add serviceListener, topicSubscriber.
     */
    public void register() {
        // Without init both managers are null and nothing happens; listenerResult stays -1, so the
        // continuity services try again on their next notification.
        if (publisherManager == null || networkingManager == null) {
            AppLogger.INSTANCE.info("iotspec", "mPublisherManager || mNetworkingManager null");
            return;
        }

        publisherManager.registerTopicConfig(new TopicConfig("WearSpec4IoT"));

        if (serviceListener == null) {
            serviceListener = new ServiceStateListener();
        }
        // 结果为 0 或 1301000 时不再重复添加监听
        if (!(listenerResult == 0 || listenerResult == 1301000)) {
            listenerResult = networkingManager.addServiceListener(serviceFilter, serviceListener);
            AppLogger.INSTANCE.debug(WearSpecModule.TAG, "registerListenerResult: " + listenerResult);
        }

        // The callback method will be called when the networking manager is dead
        networkingManager.registerDeathCallback(deathCallback);


        int addserviceResult = networkingManager.addServiceInfo(serviceInfo);
        AppLogger.INSTANCE.debug(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : Wear spec module addWearDeviceServiceListener! addservice result: " + addserviceResult);

        subscribeTopic(topicSubscriber);
        return;
    }


    /**
     * The continuity services read this to decide whether register still has to run.
     */
    public int getListenerResult() {
        return listenerResult;
    }

    /**
     * init method, something will be done in this method, such as:\n 1.Get the instance of
     * networkingManager, publisherManager.\n 2.init serviceInfo.\n
     *
     * @param context  input param
     * @param callback input param
     */
    public void init(Context context, WearSpecModule.Callback callback) {

        publisherManager = PublisherManager.getInstance(context);
        // callback is static, so each init call replaces the callback that every subscriber and
        // listener uses.
        this.callback = callback;
        networkingManager = NetworkingManager.getInstance(context);
        serviceInfo = new BusinessServiceInfo();
        serviceInfo.setServiceName("phone-miwear-spec_service");
        AppLogger.INSTANCE.debug(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : Wear spec module onInit!");
        return;
    }

    /**
     * publish a message to wear device.
     *
     * @param data message content
     */
    public synchronized void publishMessage(String data) {
        // Sends to every device currently in deviceIds; the list is passed as it stands, even when
        // it is empty.
        publishMessage(data, deviceIds);
    }

    private synchronized void publishMessage(String data, List dstDeviceList) {
        // Only the destination list depends on the caller; the other options are fixed numeric
        // settings of the message service.
        MessageOptionsV3 messageOptionsV3 = new MessageOptionsV3().setTrustedTypes(1).setSendType(2).setDataDispatch(1).setDstDeviceList(dstDeviceList);
        MessageDataV2 requestData = new MessageDataV2();
        // The type depends on the encoded byte length of the payload. For example, a 100-byte JSON
        // string gets type 0 and a 3000-byte one gets type 1.
        if (data.getBytes().length < 2048) {
            requestData.setMsgDataType(0);
        } else {
            requestData.setMsgDataType(1);
        }
        // The base data is a fixed single byte 0x01, and the JSON text itself travels in
        // extendData.
        requestData.setBaseData(new byte[]{0x01});
        requestData.setExtendData(data.getBytes());


        // Delivery is reported later through these callbacks, which only log the message and its
        // arrive code.
        PublisherManager.IPublishResult iPublishResult = new PublisherManager.IPublishResult() {
            @Override
            public void onSendFailed(MessageData messageData, int i) {
                String baseData = new String(messageData.getBaseData());
                String extendData = new String(messageData.getExtendData());
                Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : publishTopic topicName: WearSpec4IoT" + "\n" + " onSendFailed!" + "\n" + "   => BaseData: " + baseData + "\n" + "   => ExtendData: " + extendData + "\n" + "   => arriveCode: " + i);

            }

            @Override
            public void onSendSuccess(MessageData messageData, int i) {
                String baseData = new String(messageData.getBaseData());
                String extendData = new String(messageData.getExtendData());
                Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : publishTopic topicName: WearSpec4IoT" + "\n" + " onSendSuccess!" + "\n" + "   => BaseData: " + baseData + "\n" + "   => ExtendData: " + extendData + "\n" + "   => arriveCode: " + i);


            }
        };

        // A return of 0 only means the publish was accepted; the final outcome arrives through
        // iPublishResult.
        final int result = publisherManager.publish("WearSpec4IoT", messageOptionsV3, requestData, iPublishResult);
        if (result == 0) {
            AppLogger.INSTANCE.error(WearSpecModule.TAG, "Publish topicName dstDeviceList:" + dstDeviceList + " successfully!");

        } else {
            AppLogger.INSTANCE.error(WearSpecModule.TAG, "Publish topicName dstDeviceList:" + dstDeviceList + " fail!");

        }
    }


    /**
     * Sends a spec request to the wear device as a cloud request of the given id. Subscribe and
     * unsubscribe requests are also recorded, so syncDevice can send them again. sid is the
     * requesting app, which the wear side does not get.
     */
    public void sendRequest(String method, String params, long requestId, String sid) {
        try {
            // Subscribe and unsubscribe calls are recorded against the current device id before
            // the request is built, so they are recorded even when building or publishing fails.
            if (method.startsWith("subscribe_") || method.startsWith("unsubscribe_")) {
                SubscribeListRecordManager.getInstance().updateSubscribeList(method, params, WearDeviceStateManager.getDeviceId());
            }
            // requestId is boxed to a Long for buildCloudRequest; a JSONException from a malformed
            // params string is caught below.
            publishMessage(DataFormat.buildCloudRequest(method, requestId, params));
        } catch (Exception e) {
            Log.e(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : sendRequest " + method + " failed", e);
        }
    }

    /** Makes deviceId the current wear device and a destination of published messages. */
    public void bindDevice(String deviceId) {
        WearDeviceStateManager.setDeviceId(deviceId);
        addDeviceId(deviceId);
    }

    /** Sends the subscriptions recorded for deviceId to it again. */
    public void syncDevice(String deviceId) {
        try {
            // Each recorded request goes only to deviceId, not to all devices in deviceIds, and
            // empty strings are skipped.
            for (String request : SubscribeListRecordManager.getInstance().buildSubscribeRequests(deviceId, true)) {
                if (!request.isEmpty()) {
                    publishMessage(request, Collections.singletonList(deviceId));
                }
            }
        } catch (JSONException e) {
            Log.e(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : syncDevice failed", e);
        }
    }

    /**
     * remove serviceListener.
     */
    public void unregister() {
        // Resetting the result makes the next notification to the continuity services call
        // register again.
        listenerResult = -1;
        publisherManager.unRegisterTopicConfig("WearSpec4IoT");

        if (serviceListener != null) {
            networkingManager.removeServiceListener(serviceListener);
        }
        if (deathCallback != null) {
            networkingManager.unregisterDeathCallback(deathCallback);
        }
        int removeServiceResult = networkingManager.removeServiceInfo(serviceInfo);

        unsubscribeTopic();

        AppLogger.INSTANCE.debug(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : Wear spec module removeWearDeviceServiceListener! " + removeServiceResult);

    }


    public void dispatchMessage(String deviceId, MessageData data) {
        // A local copy is used because onServiceChanged may replace topicSubscriber on another
        // thread.
        WearTopicSubscriber subscriber = topicSubscriber;
        if (subscriber != null) {
            // Passing the fixed topic name lets the message pass the subscriber's topic check; an
            // empty deviceId is still dropped there.
            subscriber.onSubscribe(deviceId, "WearSpec4IoT", data);
        }
    }

    /**
     * Static nested class, so it reaches only static state such as callback, not the manager's
     * instance fields.
     */
    private static class WearTopicSubscriber implements PublisherManager.SubscriberListener {

        /**
         * When a message of the topic is received, this method will be called. If enabled, the
         * extendData is parsed and passed to the callback as a subscribe item or as a result.
         *
         * @param deviceId  input param
         * @param topicName input param
         * @param data      input param
         */
        @Override
        public void onSubscribe(String deviceId, String topicName, MessageData data) {

            String baseData = new String(data.getBaseData());
            String extendData = new String(data.getExtendData());

            // Messages without a device id or for another topic are dropped silently.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            if (!"WearSpec4IoT".equals(topicName)) {
                return;
            }

            Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : onSubscribe=> deviceId: " + deviceId + "\t" + "topicName: " + topicName + "\n" + "MessageData: \n" + "  --> BaseData: " + baseData + "\n" + "  --> ExtendData: " + extendData);
            // While the enable state is off, messages are logged and then dropped.
            if (WearDeviceStateManager.getEnableState()) {

                Map<String, String> result = null;
                try {
                    // A JSON error leaves result null, so the message is dropped after logging.
                    result = DataFormat.parseWearData(extendData);///将手表侧的数据给解析了
                } catch (JSONException e) {
                    Log.e(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : wearDeviceDataFormatForCloud() JSON format exception!" + "\n" + e);
                }

                if (result != null) {
                    // Subscribe items go to onSubscribeItem. Acks go to onResult, except the
                    // "AckForWearSpecModule" marker, which parseWearData returns when the id is
                    // out of range and which is only logged.
                    if (Objects.equals(result.get("RESULTTYPEKEY"), "UPLINK_SUBSCRIBEITEM")) {
                        Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : UPLINK_SUBSCRIBEITEM");
                        callback.onSubscribeItem(result.get("RESULTSTRINGKEY"));
                    } else if (Objects.equals(result.get("RESULTTYPEKEY"), "UPLINK_ACK")) {
                        Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : RESULTSTRINGKEY");
                        if (!Objects.equals(result.get("RESULTSTRINGKEY"), "AckForWearSpecModule")) {
                            callback.onResult(result.get("RESULTSTRINGKEY"));
                        } else {
                            Log.d(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : Ack for order from WearSpecModule!");
                        }
                    }
                }
            }
        }


    }


    /**
     * An inner class, so its callbacks can use networkingManager, deviceIds and topicSubscriber of
     * the manager.
     */
    class ServiceStateListener implements ServiceListener {

        @Override
        public void onDeviceChanged(TrustedDeviceInfo info) {

        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {


            String devId = deviceInfo.getDeviceId();
            // A bind-device property of 0 means the device is ignored; any other value is treated
            // as the bound device.
            int isMainDevice = networkingManager.getIntProperty(devId, PropertyType.PropIsBindDevice.toInteger());
            if (isMainDevice == 0) {
                Log.i(WearSpecModule.TAG, "" + isMainDevice + " onServiceChanged");
                return;
            }


            WearDeviceStateManager.setDeviceId(devId);
            addDeviceId(devId);
            // A fresh subscriber replaces the old one and is subscribed, so dispatchMessage uses
            // the new object from then on.
            topicSubscriber = new WearTopicSubscriber();
            subscribeTopic(topicSubscriber);

            Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : onServiceChanged! The service name is " + info.getServiceName() + "; The device ID is " + devId);
            // Reports the device as available to the callback set in init.
            callback.onDeviceStateChanged(true, devId);

            Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : setDeviceId() device ID is " + devId);
        }

        /**
         * serviceState who want to offline, this method will be called.
         *
         * @param info
         * @param deviceInfo
         * @param i
         */
        @Override
        public void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo, int i) {

            String devId = deviceInfo.getDeviceId();
            // The same bound-device check as in onServiceChanged, so offline events of devices
            // that are not bound change nothing.
            int isMainDevice = networkingManager.getIntProperty(devId, PropertyType.PropIsBindDevice.toInteger());
            if (isMainDevice == 0) {
                Log.i(WearSpecModule.TAG, "" + isMainDevice + " onServiceOffline");
                return;
            }


            // Removes only this device from the publish targets; the others stay.
            deviceIds.remove(devId);
            // Removes the topic subscription as a whole, so only once no device remains in
            // deviceIds.
            if (deviceIds.isEmpty()) {
                unsubscribeTopic();
            }


            Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : onServiceOffline! The device ID is " + devId);
            // Reports the device as unavailable to the callback.
            callback.onDeviceStateChanged(false, devId);

        }

        /**
         * serviceState who want to online, this method will be called.
         *
         * @param info
         * @param deviceInfo
         */
        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {

            String devId = deviceInfo.getDeviceId();
            int isMainDevice = networkingManager.getIntProperty(devId, PropertyType.PropIsBindDevice.toInteger());
            if (isMainDevice == 0) {
                Log.i(WearSpecModule.TAG, "" + isMainDevice + " onServiceOnline");
                return;
            }

            WearDeviceStateManager.setDeviceId(devId);
            addDeviceId(devId);
            // Unlike onServiceChanged, this reuses the existing subscriber instead of creating a
            // new one.
            subscribeTopic(topicSubscriber);


            Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : onServiceOnline! The service name is " + info.getServiceName() + "; The device ID is " + devId);
            callback.onDeviceStateChanged(true, devId);


            Log.i(WearSpecModule.TAG, "CommunicationWithWearDeviceManager.java : setDeviceId() device ID is " + devId);
        }
    }

}
