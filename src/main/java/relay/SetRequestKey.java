package relay;

import java.util.Arrays;
import java.util.Objects;

/**
 * Key of a pending TV remote set request: the device and the set codes. Equal device id and codes
 * give equal keys, so the TV's response finds the listener stored for the request.
 */
public class SetRequestKey {
    private final String deviceId;
    private final int[] codes;

    public SetRequestKey(String deviceId, int[] codes) {
        this.deviceId = deviceId;
        this.codes = codes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SetRequestKey)) {
            return false;
        }
        SetRequestKey other = (SetRequestKey) o;
        return Objects.equals(deviceId, other.deviceId) && Arrays.equals(codes, other.codes);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(deviceId) + Arrays.hashCode(codes);
    }
}
