/*
 * Network device endpoint: name, type and IP can be read and set, port only set, plus a raw
 * property map.
 */
package device.api;

import java.util.Map;

public interface DeviceEndpoint {
    Map getProperties();

    String getIp();

    void setIp(String ip);

    void setName(String name);

    void setType(String type);

    void setPort(int port);

    String getName();

    String getType();
}
