package dist;

import transport.Channel2;

import java.util.HashMap;

/**
 * The channels of one device, one slot per service name. A slot is in state 1 while its channel
 * is being created, 2 once it is open and 3 once it is being destroyed.
 */
public class ChannelGroup {
    public final String deviceId;
    public final HashMap<String, ChannelSlot> slots = new HashMap<>();

    public ChannelGroup(String deviceId) {
        this.deviceId = deviceId;
    }

    public ChannelSlot getSlot(String serviceName) {
        return slots.get(serviceName);
    }

    public void addSlot(String serviceName, int channelId, boolean lazy, boolean isClient) {
        slots.put(serviceName, new ChannelSlot(deviceId, channelId, lazy, isClient));
    }

    public static class ChannelSlot {
        public final String owner;
        public int channelId;
        public final boolean lazy;
        public final boolean isClient;
        public int state = 1;
        public Channel2 channel;

        public ChannelSlot(String owner, int channelId, boolean lazy, boolean isClient) {
            this.owner = owner;
            this.channelId = channelId;
            this.lazy = lazy;
            this.isClient = isClient;
        }

        /**
         * A slot can be released until it is being destroyed.
         */
        public boolean isReleasable() {
            return state != 3;
        }

        @Override
        public String toString() {
            return "ChannelSlot{" + owner + ", id " + channelId + ", state " + state + "}";
        }
    }
}
