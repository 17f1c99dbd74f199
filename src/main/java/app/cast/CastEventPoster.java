package app.cast;

import org.greenrobot.eventbus.EventBus;

import events.CastDisconnectedEvent;
import events.CastErrorEvent;

/**
 * Posts the events of one camera's cast stream on EventBus with that camera's deviceId and
 * cameraId: a disconnect (-1002) as CastDisconnectedEvent, any other event as CastErrorEvent.
 */
public final class CastEventPoster implements CastListener {
    private static final int EVENT_DISCONNECTED = -1002;

    public final String deviceId;
    public final String cameraId;

    public CastEventPoster(String deviceId, String cameraId) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
    }

    @Override
    public void onCastEvent(int event, int extra) {
        if (event == EVENT_DISCONNECTED) {
            EventBus.getDefault().post(new CastDisconnectedEvent(deviceId, cameraId));
        } else {
            EventBus.getDefault().post(new CastErrorEvent(deviceId, cameraId));
        }
    }
}
