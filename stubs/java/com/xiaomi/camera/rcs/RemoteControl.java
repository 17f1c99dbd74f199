// Stand-in for the camera app's remote-control SDK (com.xiaomi.camera.rcs.RemoteControl): lets a
// watch drive the phone camera. The camera app's remote-control service is a host that does not
// exist here: its ability level is 0, getRemoteControl finds no service (null), and every control
// call reports ServiceExitedException.
package com.xiaomi.camera.rcs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public final class RemoteControl {
    public interface ICallbacks {
        void connectionStatus(int status);
    }

    public interface IStreamingCallbacks {
        void streamingServerStatus(int status, Bundle args);

        void streamingSessionStatus(int status, Bundle args);
    }

    public interface ICustomCallbacks {
        void customCallback(String name, Bundle args);
    }

    public static class ServiceExitedException extends Exception {
        public ServiceExitedException() {
            super("camera remote control service is not available");
        }
    }

    private RemoteControl() {
    }

    public static int getServiceAbilityLevel(Context context) {
        return 0;
    }

    public static RemoteControl getRemoteControl(Context context, ICallbacks callbacks,
            IStreamingCallbacks streamingCallbacks, ICustomCallbacks customCallbacks, Bundle extras) {
        return null;
    }

    public void zoomIn() throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void zoomOut() throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void setFocusArea(float x, float y) throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void setTimerDuration(int seconds) throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void injectKeyEvent(KeyEvent event) throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void startStreaming(Bundle args) throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void stopStreaming(Bundle args) throws ServiceExitedException {
        throw new ServiceExitedException();
    }

    public void release() {
    }
}
