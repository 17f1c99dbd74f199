package app.channel;

import java.util.Objects;

/**
 * How a channel is created and read. Payload type 1 carries commands, type 2 files; option
 * version 1 takes the plain client options, any other value the V2 ones. Compared by value, so
 * equal configs count as one in the listener queues.
 */
public class ChannelConfig {
    public int connectMediaType;
    public int payloadType;
    public boolean lazyLoading;
    public int optionVersion = 1;

    public ChannelConfig(int connectMediaType, int payloadType, boolean lazyLoading) {
        this.connectMediaType = connectMediaType;
        this.payloadType = payloadType;
        this.lazyLoading = lazyLoading;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChannelConfig other = (ChannelConfig) o;
        return connectMediaType == other.connectMediaType && payloadType == other.payloadType
                && lazyLoading == other.lazyLoading && optionVersion == other.optionVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(connectMediaType, payloadType, lazyLoading, optionVersion);
    }

    @Override
    public String toString() {
        return "ChannelConfig{" + connectMediaType + ", " + payloadType + ", " + lazyLoading + ", "
                + optionVersion + "}";
    }
}
