/*
 * Runs per-device 15-second timeouts on the main looper. Starting a relay or stop timeout posts a
 * delayed message that carries the device string. When the message fires, the handler calls the
 * matching listener method on the main thread. Cancelling removes pending messages of one or both
 * kinds for that device, and the controller offers no way to cancel only the relay timeout.
 */
package com.miui.miplay.audio.service.melmeza.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public class VideoTimeoutController {

    public interface TimeoutListener {
        void onRelayVideoTimeout(String str);
        void onStopVideoTimeout(String str);
    }

    private final TimeoutListener timeoutListener;
    private final TimeoutHandler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());

    class TimeoutHandler extends Handler {
        private final int relayWhat = 100;
        private final int stopWhat = 101;
        /**
         * 15 seconds converted to 15000 ms, shared by both timeout kinds.
         */
        private final long timeoutMillis = TimeUnit.SECONDS.toMillis(15);

        public TimeoutHandler(Looper mainLooper) {
            super(mainLooper); // 使用主线程（UI 线程）的消息队列
        }

        @Override
        public void handleMessage(Message msg) {
            String device = (String) msg.obj; // 获取发送消息时传递的 extra 参数
            // Messages with any other what value fall through and are ignored.
            switch (msg.what) {
                case relayWhat:
                    timeoutListener.onRelayVideoTimeout(device);
                    break;
                case stopWhat:
                    timeoutListener.onStopVideoTimeout(device);
                    break;
            }
        }

        private void removeStopTimeout(String device) {
            // Handler.removeMessages matches obj by reference, so the same String instance passed
            // when starting must be passed here. A null device removes pending stop messages for
            // every device.
            removeMessages(stopWhat, device);
        }

        private void postRelayTimeout(String device) {
            Message msg = obtainMessage();
            msg.what = relayWhat;
            msg.obj = device; // 设置要传递的 extra 参数
            // Each call posts a new message, so starting twice for one device fires the listener
            // twice unless the timeouts are cancelled.
            sendMessageDelayed(msg, timeoutMillis);
        }

        public void postStopTimeout(String device) {
            // 创建 stop 消息
            Message stopMsg = obtainMessage();
            stopMsg.what = stopWhat;
            stopMsg.obj = device; // 设置要传递的 extra 参数

            // 发送 15 秒后的消息
            sendMessageDelayed(stopMsg, timeoutMillis);
        }

        private void removeAllTimeouts(String device) {
            // 取消所有超时消息
            removeMessages(relayWhat, device); // 清除 relay 超时任务
            removeMessages(stopWhat, device); // 清除 stop 超时任务
        }

    }

    public VideoTimeoutController(TimeoutListener listener) {
        timeoutListener = listener;
    }

    public void startRelayTimeout(String device) {
        timeoutHandler.postRelayTimeout(device);
    }

    public void cancelAllTimeouts(String device) {
        timeoutHandler.removeAllTimeouts(device);
    }

    public void startStopTimeout(String device) {
        timeoutHandler.postStopTimeout(device);
    }

    public void cancelStopTimeout(String device) {
        timeoutHandler.removeStopTimeout(device);
    }

}
