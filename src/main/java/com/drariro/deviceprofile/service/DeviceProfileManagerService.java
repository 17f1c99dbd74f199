/*
 * Foreground IntentService that answers a peer's profile request; SharedChannelReceiver starts it
 * with the peer's device id and raw request bytes in the intent. Each intent runs on the
 * IntentService worker thread: after a 100 ms pause it builds a reply that echoes the request's
 * service type and, when bit 7 of that byte is set, adds this device's battery level and plug
 * state, then sends it back over its own channel.
 */
package com.drariro.deviceprofile.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.miui.circulate.channel.CirculateChannel;
import com.miui.circulate.log.Logger2;

import protocol.MessageType;

public class DeviceProfileManagerService extends IntentService {

    private CirculateChannel channel;

    public DeviceProfileManagerService() {
        super("DeviceProfileManagerService");
    }

    @Override
    public void onCreate() {
        Logger2.info("DeviceProfileManagerService", "onCreate");
        // Channel used only for sending replies; released in onDestroy.
        this.channel = CirculateChannel.createChannel2(this, "deviceprofileResponse");
        this.channel.initialize();

        super.onCreate();

        String channelName = "device_profile";
        NotificationChannel notificationChannel = new NotificationChannel("hide_foreground", channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager service = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
        Notification notification = new Notification.Builder(this.getApplicationContext(), "hide_foreground")
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(0)
                .setShowWhen(false).build();

        // The receiver starts this service with startForegroundService, which requires a
        // startForeground call soon after; the notification has empty text on a low-importance
        // channel.
        startForeground(85819028, notification);
    }

    @Override
    public void onDestroy() {
        this.channel.release();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.info("DeviceProfileManagerService", "onHandleIntent");
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        sendResponse(intent);
    }

    private int getBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) this.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // res: 0: 未充电，非0：充电状态
    private int getPluggedState() {
        // With a null receiver this just returns the sticky battery broadcast without registering;
        // -1 comes back when the plugged extra is absent.
        Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    private byte[] buildResponse(byte[] data) {
        byte serviceType = data[1];
        int battery = 0;
        int state = 0;
        boolean needSkip = false;

        // Example: service type 0x01 gives a 2-byte reply [RESPONSE, 0x01]; 0x81 gives 10 bytes,
        // with level and plug state in bytes 2 and 3 and the rest left zero.
        Integer len = 1 + 1;
        // 最高位置位表示需要携带电量信息
        if ((serviceType & ~0x7f) != 0) {
            len += 8;
            battery = getBatteryLevel();
            state = getPluggedState();
            needSkip = true;
        }

        byte[] sendData = new byte[len];
        sendData[0] = MessageType.RESPONSE.byteValue();
        sendData[1] = serviceType;
        if (needSkip) {
            // Narrowing to byte keeps the low 8 bits: a level of 0 to 100 fits, and a plug state
            // of -1 becomes 0xFF.
            sendData[2] = (byte) battery;
            sendData[3] = (byte) state;
        }
        return sendData;
    }

    private void sendResponse(Intent intent) {
        String deviceId = intent.getStringExtra("com.drariro.service.extra.DEVICE_ID");
        Integer channelId = intent.getIntExtra("com.drariro.service.extra.CHANNEL_ID", 0);
        byte[] data = intent.getByteArrayExtra("com.drariro.service.extra.BYTE_DATA");
        // buildResponse reads the service type at index 1, so shorter requests get no reply.
        if (data == null || data.length < 2) {
            Logger2.info("DeviceProfileManagerService", "invalid request data");
            return;
        }

        byte[] sendData = buildResponse(data);

        int result = channel.send(deviceId, sendData);
        if (result == 0) {
            Logger2.info("DeviceProfileManagerService", "sendResponse success");
        } else {
            Logger2.info("DeviceProfileManagerService", "sendResponse fail " + result);
        }
    }
}
