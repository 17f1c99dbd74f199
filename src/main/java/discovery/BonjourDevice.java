/*
 * Holds one discovered network service as a DeviceEndpoint: name, service type, IP, port and extra
 * properties. getProperties exposes the stored extras map itself, and toString renders all fields
 * and each extra entry.
 */
package discovery;

import device.api.DeviceEndpoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BonjourDevice implements DeviceEndpoint
{
    private String name;

    private String type;

    private String ip;

    private int port;

    private Map extras = new HashMap();

    @Override
    public Map getProperties() {
        // Changes made through the returned map show up in toString; setExtras swaps in a
        // different map.
        return extras;
    }

    @Override
    public void setType(String serviceType) {
        this.type = serviceType;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString(){
        StringBuilder result = new StringBuilder();
        result.append("BonjourDevice");
        result.append("{");
        result.append("name=");
        result.append(this.name);
        result.append(",");
        result.append("ip=");
        result.append(this.ip);
        result.append(",");
        result.append("port=");
        result.append(this.port);
        result.append(",");
        // Each extra appears between port and type as key=value followed by a comma, e.g.
        // BonjourDevice{name=A,ip=B,port=80,k=v,type=T}.
        Iterator it = extras.entrySet().iterator();
        while(it.hasNext()){
            // Keys and values are read as Strings; a key or value of another type fails the cast
            // at the assignments below.
            Map.Entry<String,String> entry=(Map.Entry<String,String>)it.next();
            String key = entry.getKey();
            String val = entry.getValue();
            result.append(key);
            result.append("=");
            result.append(val);
            result.append(",");
        }
        result.append("type=");
        result.append(this.type);
        result.append("}");
        String endpointsString = result.toString();
        return endpointsString;
    }
}
