package events;

/**
 * Posted when a camera channel cannot be created. notifyError is set when an error code and
 * message come with it, to be reported to the remote side.
 */
public final class ChannelCreateFailedEvent {
    public final String deviceId;
    public final String channelName;
    public final boolean notifyError;
    public final int errorCode;
    public final String errorMessage;

    public ChannelCreateFailedEvent(String deviceId, String channelName) {
        this.deviceId = deviceId;
        this.channelName = channelName;
        this.notifyError = false;
        this.errorCode = 0;
        this.errorMessage = null;
    }

    public ChannelCreateFailedEvent(String deviceId, String channelName, int errorCode, String errorMessage) {
        this.deviceId = deviceId;
        this.channelName = channelName;
        this.notifyError = true;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
