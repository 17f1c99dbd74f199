/*
 * Runs local camera teardown on one shared ThreadHandler named "local_camera_sch" and chooses the
 * work by Message.what. Code 1 destroys one device's P2P and file channels, posts a FinishEvent
 * and may close the camera, then clears CameraSession's static fields. Code 2 destroys one
 * device's car and file service channels, and code 3 destroys the car and file channels of every
 * device. Any other code is ignored.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.annotation.SuppressLint;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.channel.ChannelManager;

import com.xiaomi.vtcamera.utils.VcsLog;
import com.xiaomi.vtcamera.utils.ThreadHandler;

import camera.CameraDevice2;
import camera.LocalCameraManager;

import app.camera2.CameraSession;

import org.greenrobot.eventbus.EventBus;

import events.FinishEvent;

public class LocalCameraHandler {
    @SuppressLint("HandlerLeak")
    public static final Handler HANDLER = new ThreadHandler("local_camera_sch", 0) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Calls the base handleMessage first, so whatever ThreadHandler does with the message
            // happens before the teardown below.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Expects "device_id" and "camera_id" in the message data. A missing camera_id
                    // reads as 0, and the FinishEvent is posted with that value.
                    final BaseBundle data = msg.getData();
                    ChannelManager.getInstance().destroyDeviceChannels(data.getString("device_id"), "cameraP2P", "cameraFile");
                    EventBus.getDefault().post(new FinishEvent(data.getString("device_id"), data.getInt("camera_id")));
                    // Defaults to false, so the device is removed and closed here only when the
                    // sender sets this flag.
                    boolean delay = data.getBoolean("delay_close_camera", false);
                    if (delay) {
                        // The camera id is stored as an int but used as a String key, so camera 0
                        // is looked up as "0".
                        final CameraDevice2 camera = LocalCameraManager.getInstance().removeDevice(data.getString("device_id"), String.valueOf(data.getInt("camera_id")));
                        if (camera != null) {
                            camera.closeAndNotify();
                        } else {
                            VcsLog.warn("LocalCameraManager", "closeCamera null device");
                        }
                    }
                    // The session fields are reset whether or not a camera was found, so later
                    // code sees no active session, lens -1 and a null camera id.
                    CameraSession.instance = null;
                    CameraSession.activeLens = -1;
                    CameraSession.activeCameraId = null;
                    break;
                }
                // Works on service channels for one device, unlike case 1, which destroys device
                // channels.
                case 2: {
                    final BaseBundle data = msg.getData();
                    ChannelManager.getInstance().destroyServiceChannel(data.getString("device_id"), "cameraCar");
                    ChannelManager.getInstance().destroyServiceChannel(data.getString("device_id"), "cameraFile");
                    break;
                }
                case 3: {
                    // The null listener argument is passed straight to ChannelManager; these calls
                    // take no device id.
                    ChannelManager.getInstance().destroyDeviceChannelsWithListener("cameraCar", null);
                    ChannelManager.getInstance().destroyDeviceChannelsWithListener("cameraFile", null);
                    break;
                }
            }
        }
    };
}
